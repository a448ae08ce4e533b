/*
 * Holds a contact's name and email as an immutable value.
 */
package com.ixritra.android.data.model

data class Contact(val name: String, val email: String)
