/*
 * Collects one (display name, email) entry for each valid email of each device contact and
 * publishes the list to the holder's LiveData on the main context. It walks all contacts and runs
 * a second query per contact for its email rows. A contact with several valid emails gives several
 * entries, and one with none gives no entry. Any exception is logged and stops the walk, but
 * whatever was collected so far is still published.
 */
package com.ixritra.android.data.repository

import android.database.Cursor
import android.provider.ContactsContract
import logging.Logger
import com.ixritra.android.data.model.Contact
import com.ixritra.android.data.model.ContactsHolder
import com.ixritra.android.util.setValueOnMainContext

internal suspend fun fetchContacts(contactsHolder: ContactsHolder) {
    val contacts = arrayListOf<Contact>()
    var phones: Cursor? = null
    try {
        val contentResolver = contactsHolder.context.contentResolver
        phones = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
        // moveToFirst fails on an empty cursor, so no contacts means an empty list is published.
        if (phones != null && phones.moveToFirst()) {
            do {
                val id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID))

                // The contact id is concatenated straight into the selection string, without
                // selection arguments.
                val emails = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                        null,
                        null)
                // On a fresh cursor, moveToNext moves to the first row, just as moveToFirst would.
                if (emails != null && emails.moveToNext()) {
                    do {
                        val email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                        if (!email.isNullOrEmpty() && isValidEmail(email)) {
                            // The name is read from the outer cursor, so every email of a contact
                            // carries that contact's display name.
                            val name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                            contacts += Contact(name, email)
                        }
                    } while (emails.moveToNext())
                }

                emails?.close()
            } while (phones.moveToNext())
        }
    } catch (e: Exception) {
        Logger.error(e.stackTraceToString())
    }
    // Placed after the try, so the outer cursor is closed whether or not the walk threw.
    phones?.close()
    contactsHolder.contactsLiveData.setValueOnMainContext(contacts)
}
