/*
 * Collects device contacts that have valid email addresses and saves restricted access to a book
 * for a merged list of addresses. FetchContactsAction runs the contact queries on
 * Dispatchers.Default. ShareBookWithEmails appends the chosen emails to those already in
 * dorviriaDetails, reports analytics and calls the repository. It then sends a progress event, and
 * after that either an error or Exit. Every event is posted to the main looper before it is
 * assigned to viewState. dorviriaDetails must be set before sharing; if it, its url or its fileId
 * is null, a non-empty share sends no event at all.
 */
package com.ixritra.android.page.dorviria.emailshare

import android.app.Application
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.data.model.Contact
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import app.di3.ContactsFetcher
import app.di.ServiceLocator
import extensions.getStringFromViewModel
import extensions.isValidEmail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import android.util.Log
import java.util.ArrayList

/**
 * Loads device contacts with email addresses and shares an e-ixritra with a restricted set of
 * addresses. Results reach the activity only through viewState.
 */
class DorviRiaEmailShareViewModel(application: Application) : SessionViewModel(application) {

    /**
     * Set by the activity from its intent. The share path reads the existing emails and fileId
     * from it and, on success, replaces its email list.
     */
    var dorviriaDetails: DorviriaDetails? = null

    /**
     * Only its context is used here, to reach the content resolver.
     */
    private val contactsFetcher = ContactsFetcher(application)

    /**
     * LiveData that stores the state of the UI
     */
    val viewState = MutableLiveData<ViewEvent>()

    private lateinit var dorviRiaRepository: DorviRiaRepository

    private lateinit var analyticsManager: AnalyticsManager

    /**
     * Fills the repositories and the analytics manager from the service locator. userRepository
     * and deviceRepository are fields inherited from SessionViewModel, and userRepository supplies
     * the user for the access call.
     */
    init {
        ServiceLocator.provideAppRepository(application).run {
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()
            dorviRiaRepository = dorviRiaRepositoryProvider.get()
            analyticsManager = analyticsManagerProvider.get()
        }
    }

    /**
     * Process action taken by user
     * @param action
     */
    fun processAction(action: DorviRiaEmailShareAction) {
        when (action) {
            DorviRiaEmailShareAction.FetchContactsAction -> {
                // Content resolver queries block, so they run off the main thread.
                viewModelScope.launch(Dispatchers.Default) {
                    val contacts = arrayListOf<Contact>()
                    var cursor: Cursor? = null
                    try {
                        val cr = contactsFetcher.context.contentResolver
                        val uri = ContactsContract.Contacts.CONTENT_URI
                        cursor = cr.query(uri, null, null, null, null)
                        if (cursor?.moveToFirst() == true) {
                            do {
                                // Each contact's _ID drives a second query for its email rows. For
                                // example, a contact with two valid addresses yields two Contact
                                // entries with the same name, and a contact with no email yields
                                // none.
                                val id: String = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                                val emailCur: Cursor? = cr.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(id), null
                                )
                                while (emailCur?.moveToNext() == true) {
                                    val email = emailCur.getString(
                                        emailCur
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)
                                    )
                                    // Empty or null addresses are dropped before validation, so
                                    // only addresses that pass isValidEmail reach the suggestions.
                                    if (!email.isNullOrEmpty() && email.isValidEmail()) {
                                        val name =
                                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                                        contacts.add(Contact(name, email))
                                    }
                                }
                                emailCur?.close()
                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        // Any failure is logged and then handled like a normal result. Contacts
                        // gathered up to that point, possibly none, are still sent to the view.
                        Logger.logError(Log.getStackTraceString(e))
                    }
                    cursor?.close()

                    val event = ViewEvent.SetupContactsList(contacts)
                    // The value is assigned on the main looper because LiveData.value may only be
                    // set on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        viewState.value = event
                    }
                }
            }
            is DorviRiaEmailShareAction.ShareBookWithEmails -> {
                // An empty selection skips the network call, and the activity closes with
                // RESULT_OK and a null extra.
                if (action.emailsList.isEmpty()) {
                    val exitEvent = ViewEvent.Exit(null)
                    Handler(Looper.getMainLooper()).post {
                        viewState.value = exitEvent
                    }
                } else {
                    // Existing emails come first. For example, [a@x] plus a selection of [b@x]
                    // gives [a@x, b@x]. Duplicates are not removed, so selecting a@x again adds it
                    // a second time.
                    val finalList =
                        ArrayList<String>(dorviriaDetails?.accessType?.emails ?: emptyList())
                    finalList.addAll(action.emailsList)

                    dorviriaDetails?.url?.fileId?.let { fileId ->
                        analyticsManager.reportDorviriaShareNowClick(
                            "detail",
                            AccessStatus.RESTRICTED.name,
                            dorviriaDetails?.isOwner ?: false
                        )
                        // The progress event is posted before the suspending repository call. The
                        // view therefore shows progress while the access update is in flight.
                        viewModelScope.launch {
                            val progressEvent = ViewEvent.ShowProgressDialog(
                                message = this@DorviRiaEmailShareViewModel.getStringFromViewModel(
                                    R.string.dialog_message_saving_your_project
                                )
                            )
                            Handler(Looper.getMainLooper()).post {
                                viewState.value = progressEvent
                            }
                            // The whole merged list is sent as the restricted access list,
                            // together with the current user and the book's fileId.
                            val result = dorviRiaRepository.setDorviRiaAccess(
                                userRepository.getUser(),
                                AccessStatus.RESTRICTED,
                                fileId,
                                finalList
                            )
                            // Each result leads to exactly one follow-up event: an error dialog
                            // for Failure or Loading, and Exit for Success.
                            when (result) {
                                is ApiResult.Failure -> {
                                    val exitEvent = ViewEvent.ShowErrorDialog(result.errors)
                                    Handler(Looper.getMainLooper()).post {
                                        viewState.value = exitEvent
                                    }
                                }
                                // A Loading result at this point is treated as a failure and shown
                                // with a generic try-again message.
                                ApiResult.Loading -> {
                                    val exitEvent =
                                        ViewEvent.ShowErrorDialog(
                                            this@DorviRiaEmailShareViewModel.getStringFromViewModel(
                                                R.string.dialog_something_went_wrong_please_try_again
                                            )
                                        )
                                    Handler(Looper.getMainLooper()).post {
                                        viewState.value = exitEvent
                                    }
                                }
                                is ApiResult.Success -> {
                                    // The local details are updated to the merged list so that the
                                    // object returned through Exit matches what was saved.
                                    dorviriaDetails?.let {
                                        it.accessType.emails = finalList
                                    }
                                    val exitEvent = ViewEvent.Exit(dorviriaDetails)
                                    Handler(Looper.getMainLooper()).post {
                                        viewState.value = exitEvent
                                    }
                                }
                            }
                        }
                    }
                }
            }
            is DorviRiaEmailShareAction.ResumeAction -> {
                // Only verifies that the analytics manager has been injected.
                analyticsManager
            }
        }
    }

    /**
     * These are the inputs the activity sends through processAction.
     */
    sealed class DorviRiaEmailShareAction {
        data class ShareBookWithEmails(val emailsList: List<String>) : DorviRiaEmailShareAction()

        object FetchContactsAction : DorviRiaEmailShareAction()

        object ResumeAction : DorviRiaEmailShareAction()
    }

    /**
     * Events sent to the view.
     */
    sealed class ViewEvent {
        data class SetupContactsList(val contactsList: List<Contact>) : ViewEvent()

        /**
         * The title defaults to null. The activity passes both the title and the message to its
         * progress dialog.
         */
        data class ShowProgressDialog(val title: String? = null, val message: String) : ViewEvent()

        /**
         * For Failure the message is the errors value carried by the result, and it may be null.
         */
        data class ShowErrorDialog(val message: String?) : ViewEvent()

        /**
         * A null value means nothing was shared; otherwise it holds the details with the updated
         * email list.
         */
        data class Exit(val data: DorviriaDetails?) : ViewEvent()

    }
}
