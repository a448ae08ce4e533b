/*
 * A view model behind a book's details screen. It holds the loaded details, derives a view state
 * from the book's access level and whether the user owns it, and turns user actions into
 * repository calls, dialogs and navigation events. Every action enters through dispatchAction,
 * which either calls updateDetails or hands off to a private helper. Network work runs in
 * viewModelScope, and failures are mapped to dialogs by checkListRepositoryResponse.
 * dorviRiaDetails is lateinit, so GetBookDetails or UpdateBookDetails must arrive before any
 * action that reads it.
 */
package com.ixritra.android.page.dorviria

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.data.model.AccessType
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import app.di.ServiceLocator
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui2.SingleLiveEvent
import com.ixritra.android.util.safeLet

class DorviRiaDetailsViewModel(application: Application) : SessionViewModel(application) {

    /**
     * Both are assigned from ServiceLocator in init. Reading either before construction finishes
     * would throw.
     */
    private lateinit var dorviRiaRepository: DorviRiaRepository
    private lateinit var analyticsManager: AnalyticsManager
    /**
     * An editable copy of the loaded access level. The SetAccess* actions change its code, and
     * SaveAccessLevel or RemoveEmail send it. It stays null until updateDetails runs.
     */
    var accessType: AccessType? = null
    /**
     * A snapshot of the access level as it was loaded, kept separate from the edits made through
     * accessType.
     */
    var originalAccessType: AccessType? = null
    lateinit var dorviRiaDetails: DorviriaDetails
    /**
     * Holds the last screen state so it can be redrawn. The two SingleLiveEvent fields below carry
     * one-off dialogs and navigation instead.
     */
    val viewState = MutableLiveData<ViewState>()

    val dialogState = SingleLiveEvent<DialogState>()
    val navigationEvent = SingleLiveEvent<NavigationEvent>()

    var purchaseState: PurchaseState = PurchaseState.PurchasePending

    init {
        // userRepository and deviceRepository are not declared here; they are inherited from
        // SessionViewModel and filled from the same provider.
        ServiceLocator.provideAppRepository(application).apply {
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()
            dorviRiaRepository = dorviRiaRepositoryProvider.get()
            analyticsManager = analyticsManagerProvider.get()
        }
    }

    override fun onCleared() {
        dialogState.value = null
        navigationEvent.value = null
    }

    fun getDorviRiaRepository(): DorviRiaRepository {
        return dorviRiaRepository
    }

    /**
     * Chooses the state from access code and ownership. For example, a PUBLIC book seen by a
     * non-owner gives ShowRecipientPublicState with accessLevel "public". For a PRIVATE book seen
     * by a non-owner, no new view state is posted.
     */
    fun updateDetails(dorviriaDetails: DorviriaDetails) {
        this.dorviRiaDetails = dorviriaDetails
        // The two separate copies let SetAccess* change accessType.code without touching
        // originalAccessType or dorviRiaDetails.accessType.
        accessType = dorviriaDetails.accessType.copy()
        originalAccessType = dorviriaDetails.accessType.copy()
        // Dispatched on every update, before the view state changes.
        dialogState.dispatchValue(DialogState.ShowEmptyDialog)
        when (dorviriaDetails.accessType.code) {
            AccessStatus.PRIVATE -> {
                if (dorviriaDetails.isOwner)
                    viewState.value = ViewState.ShowPrivateState(dorviriaDetails)
            }
            AccessStatus.PUBLIC -> {
                viewState.value =
                    if (dorviriaDetails.isOwner)
                        ViewState.ShowPublicState(dorviriaDetails, this.dorviRiaDetails.url?.link)
                    else
                        ViewState.ShowRecipientPublicState(
                            dorviriaDetails,
                            dorviriaDetails.owner?.name,
                            dorviriaDetails.owner?.email,
                            dorviriaDetails.accessType.code.name.lowercase(Locale.ROOT),
                            this.dorviRiaDetails.url?.link
                        )
            }
            AccessStatus.RESTRICTED -> {
                viewState.value =
                    if (dorviriaDetails.isOwner)
                        // A null email list is shown as an empty one.
                        ViewState.ShowRestrictedState(dorviriaDetails, dorviriaDetails.accessType.emails ?: listOf())
                    else
                        ViewState.ShowRecipientRestrictedState(
                            dorviriaDetails,
                            dorviriaDetails.owner?.name,
                            dorviriaDetails.owner?.email,
                            dorviriaDetails.accessType.code.name.lowercase(Locale.ROOT)
                        )
            }
        }
    }

    fun dispatchAction(action: Action) {
        when (action) {
            is Action.GetBookDetails -> {
                // Null details are ignored, and projectId is not read here.
                action.dorviriaDetails?.let {
                    analyticsManager.reportDorviriaDetailsDisplay(it)
                    updateDetails(it)
                }
            }

            Action.TrackScreenView -> {
                // Only requires the analytics manager to be initialized
                analyticsManager
            }

            Action.TrackShareEvent -> {
                // Only requires the analytics manager to be initialized
                analyticsManager
            }

            is Action.ViewBook -> {
                processViewBook()
            }

            is Action.AddToCart -> {
                // Three routes. A logged-out user is sent to sign in. An owner adds to the cart
                // directly, but only if the URL has a file id. Anyone else goes through the
                // email-verification check first.
                if (isLoggedIn())
                    if (dorviRiaDetails.isOwner)
                        dorviRiaDetails.url?.fileId?.let { fileId -> addDorviriaToCart(fileId) }
                    else
                        GetEmailVerificationStatusToBuy(dorviRiaDetails.url?.fileId, null)
                else navigationEvent.dispatchValue(NavigationEvent.NavigateToSignIn)
            }

            is Action.ShareBook -> {
                if (isLoggedIn()) {
                    // The report always names PUBLIC and the "detail" source, whatever level is
                    // currently selected.
                    analyticsManager.reportDorviriaShareNowClick(
                        "detail",
                        AccessStatus.PUBLIC.name,
                        dorviRiaDetails.isOwner
                    )
                    // The sheet gets a copy of the details carrying the edited access level, or
                    // the loaded one if accessType is null. Because accessType is copied too, the
                    // sheet never holds the mutable object that SetAccess* changes.
                    dialogState.dispatchValue(DialogState.ShowShareSheet(dorviRiaDetails.copy(accessType = (accessType ?: dorviRiaDetails.accessType).copy())))
                } else navigationEvent.dispatchValue(NavigationEvent.NavigateToVerification)
            }

            is Action.SendVerificationEmail -> {
                processSendVerificationEmail(action.redirectUrl)
            }

            is Action.SetAccessPrivate -> {
                // Only the local copy changes; nothing reaches the server until SaveAccessLevel.
                accessType?.code = AccessStatus.PRIVATE
                viewState.value = ViewState.ShowPrivateState(dorviRiaDetails)
            }

            is Action.SetAccessPublic -> {
                accessType?.code = AccessStatus.PUBLIC
                viewState.value = ViewState.ShowPublicState(dorviRiaDetails,  dorviRiaDetails.url?.link)
            }

            is Action.SetAccessRestricted -> {
                accessType?.code = AccessStatus.RESTRICTED
                // The email list shown comes from the loaded details, not from accessType.
                viewState.value = ViewState.ShowRestrictedState(dorviRiaDetails, dorviRiaDetails.accessType.emails ?: listOf())
            }

            is Action.RemoveEmail -> {
                processRemoveEmail(action.position)
            }

            is Action.SaveAccessLevel -> {
                processSaveAccessLevel()
            }

            is Action.UpdateBookDetails -> updateDetails(action.details)
        }
    }

    private fun processViewBook() {
        // Runs on the IO dispatcher. If the details have no URL, nothing is reported and no
        // navigation happens.
        viewModelScope.launch(Dispatchers.IO) {
            dorviRiaDetails.url?.let {
                analyticsManager.reportDorviriaView(dorviRiaDetails, it.fileId)
                navigationEvent.dispatchValue(NavigationEvent.NavigateToDorviRiaViewer(dorviRiaDetails))
            }
        }
    }

    private fun processSendVerificationEmail(redirectUrl: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = dorviRiaRepository.sendVerificationEmail(userRepository.getUser(), redirectUrl)
            // Only a failure produces a dialog; success is silent.
            if (result is ApiResult.Failure) checkListRepositoryResponse(result.toBookDataRepositoryResponse())
        }
    }

    private fun processRemoveEmail(position: Int) {
        // Works on a copy of the current email list. For example, emails [a, b, c] with position 1
        // become [a, c]. That list is sent at once with the level accessType currently holds,
        // while accessType itself keeps its old list.
        val updatedEmails = accessType?.emails?.toMutableList() ?: arrayListOf()
        updatedEmails.removeAt(position)
        val accessTypeState = accessType

        safeLet(accessTypeState, dorviRiaDetails.url?.fileId) { type, fileId ->
            updateProjectAccess(type.copy(emails = updatedEmails), fileId)
        }
    }

    private fun processSaveAccessLevel() {
        val accessTypeState = accessType

        // A missing access type or file id leaves nothing to save
        if (safeLet(accessTypeState, dorviRiaDetails.url?.fileId) { type, fileId ->
                updateProjectAccess(type, fileId)
            } == null
        ) {
            dialogState.dispatchValue(DialogState.ShowUnknownDialog)
        }
    }

    /**
     * Sends the access level and its emails for the book's file; only a failure is answered here.
     */
    private fun updateProjectAccess(type: AccessType, fileId: String) = viewModelScope.launch(Dispatchers.IO) {
        // Null emails are sent as an empty list.
        val result = dorviRiaRepository.setDorviRiaAccess(
            userRepository.getUser(), type.code, fileId, type.emails.orEmpty()
        )
        if (result is ApiResult.Failure) checkListRepositoryResponse(result.toBookDataRepositoryResponse())
    }

    /**
     * Network and API request errors show an error dialog with a message read from string
     * resources. UNKNOWN shows the generic unknown dialog.
     */
    private fun checkListRepositoryResponse(error: BookDataRepositoryResponse) {
        when (error) {
            BookDataRepositoryResponse.NETWORK_ERROR -> {
                dialogState.dispatchValue(DialogState.ShowErrorDialog(getApplication<Application>().getString(R.string.ixritra_store_network_failure_message)))
            }
            BookDataRepositoryResponse.API_REQUEST_ERROR -> {
                dialogState.dispatchValue(DialogState.ShowErrorDialog(getApplication<Application>().getString(R.string.ixritra_server_error_title)))
            }
            BookDataRepositoryResponse.UNKNOWN -> {
                dialogState.dispatchValue(DialogState.ShowUnknownDialog)
            }
        }
    }

    private fun addDorviriaToCart(fileId: String) {
        // Launched without a dispatcher argument, so it runs on viewModelScope's default main
        // dispatcher, unlike the IO launches above.
        viewModelScope.launch {
            when (val result = dorviRiaRepository.addDorviriaToCart(userRepository.getUser(), fileId)) {
                is ApiResult.Success -> {
                    // The analytics report passes null as its second argument.
                    dialogState.dispatchValue(DialogState.ShowEmptyDialog)
                    analyticsManager.reportDorviriaAddCartSuccess(dorviRiaDetails, null)
                }
                is ApiResult.Failure -> checkListRepositoryResponse(result.toBookDataRepositoryResponse())
                // A Loading result changes nothing.
                ApiResult.Loading -> {}
            }
        }
    }

    /**
     * A recipient buys only with a verified email: the book's details say whether the user's email
     * is verified; otherwise the user is asked to validate it.
     */
    private fun GetEmailVerificationStatusToBuy(
        fileId: String?,
        redirectUrl: String?
    ) {
        // Only a status of exactly true counts as verified; null or false leads to the validation
        // dialog. A null fileId means a verified user gets no cart call.
        if (dorviRiaDetails.userVerification?.status == true) {
            fileId?.let { bookFileId -> addDorviriaToCart(bookFileId) }
        } else {
            // ShowBlankDialog is dispatched first. The validation dialog then gets the user's
            // email, or an empty string when there is no user or email.
            dialogState.dispatchValue(DialogState.ShowBlankDialog)
            dialogState.dispatchValue(DialogState.ShowValidateEmailDialog(userRepository.getUser()?.email.orEmpty()))
        }
    }

    /**
     * An abstract class rather than a sealed one, so a when over it cannot be exhaustive. Every
     * state carries the details it was built from.
     */
    abstract class ViewState {
        abstract val dorviriaDetails: DorviriaDetails

        data class ShowPrivateState(
            override val dorviriaDetails: DorviriaDetails,
        ) : ViewState()

        data class ShowRestrictedState(
            override val dorviriaDetails: DorviriaDetails,
            val emails: List<String>
        ) : ViewState()

        data class ShowPublicState(
            override val dorviriaDetails: DorviriaDetails,
            val link: String?,
        ) : ViewState()

        /**
         * accessLevel holds the lowercase access-code name built in updateDetails; ownerName and
         * ownerEmail are null when the details have no owner.
         */
        data class ShowRecipientPublicState(
            override val dorviriaDetails: DorviriaDetails,
            val ownerName: String?,
            val ownerEmail: String?,
            val accessLevel: String,
            val link: String?,
        ) : ViewState()

        /**
         * Same as the public recipient state, but without a link.
         */
        data class ShowRecipientRestrictedState(
            override val dorviriaDetails: DorviriaDetails,
            val ownerName: String?,
            val ownerEmail: String?,
            val accessLevel: String
        ) : ViewState()
    }

    /**
     * One-off dialog requests, sent through dialogState so each is delivered once.
     */
    sealed class DialogState {
        object ShowBlankDialog : DialogState()
        object ShowEmptyDialog : DialogState()
        object ShowUnknownDialog : DialogState()
        data class ShowProgressDialog(val title: String?, val message: String) : DialogState()
        data class ShowErrorDialog(
            val message: String?
        ) : DialogState()

        data class ShowShareSheet(
            val dorviriaDetails: DorviriaDetails
        ) : DialogState()

        data class ShowValidateEmailDialog(val message: String): DialogState()
        data class ShowValidateEmailAgainDialog(val isAllowResendEmail: Boolean?) : DialogState()
    }

    sealed class NavigationEvent {
        object NavigateToSignIn : NavigationEvent()
        data class NavigateToDorviRiaViewer(
            val dorviriaDetails: DorviriaDetails
        ) : NavigationEvent()

        object NavigateToVerification : NavigationEvent()
        object NavigateToUnknown : NavigationEvent()
    }

    /**
     * Every user intent handled by dispatchAction.
     */
    sealed class Action {
        /**
         * Only dorviriaDetails is used when handling this action.
         */
        data class GetBookDetails(
            val projectId: String?,
            val dorviriaDetails: DorviriaDetails?
        ) : Action()

        data class UpdateBookDetails(
            val details: DorviriaDetails
        ) : Action()

        object SetAccessPrivate : Action()
        object SetAccessPublic : Action()
        object SetAccessRestricted : Action()

        object ViewBook : Action()
        object AddToCart : Action()
        object SaveAccessLevel : Action()
        /**
         * position indexes the email list in accessType.
         */
        data class RemoveEmail(val position: Int) : Action()
        data class SendVerificationEmail(val redirectUrl: String) : Action()
        object TrackScreenView : Action()
        object TrackShareEvent : Action()
        object ShareBook : Action()
    }

    /**
     * purchaseState starts as PurchasePending.
     */
    sealed class PurchaseState {
        object PurchaseIdle : PurchaseState()
        object PurchasePending : PurchaseState()
    }
}
