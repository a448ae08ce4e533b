/*
 * Drives a sharing screen for one item. The view sends ShareAction values to handleAction, which
 * turns them into a ShareState on stateLiveData and one-shot ShareEffect values on effectLiveData.
 * SetBookDetails must come first, because it fills details and the editable accessType that the
 * other actions read. The level actions change only that working copy. Removing an email and
 * saving are handed to ProcessRemoveEmailAction and ProcessSaveAccessLevelUponExitingAction, each
 * given this view model.
 */
package com.ixritra.android.page.dorviria.ephotobookshare

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import com.ixritra.android.util.safeLet
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.data.model.AccessType
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import java.util.Locale

class DorviRiaShareViewModel(application: Application) :
    SessionViewModel(application) {

    /**
     * Inputs from the view; handleAction has one when branch for each.
     */
    sealed class ShareAction {
        data class SetBookDetails(val details: DorviriaDetails) : ShareAction()
        object SetPrivateAction : ShareAction()
        object SetRestrictedAction : ShareAction()
        object SetPublicAction : ShareAction()
        object SaveAccessLevelAction : ShareAction()
        data class RemoveEmail(val position: Int) : ShareAction()
    }

    /**
     * The Show*State and PrivateState variants are posted for the owner, the Recipient variants
     * for anyone else. The Recipient ones also carry the owner's name and email, and the level as
     * lowercase text.
     */
    sealed class ShareState {
        data class ShowRestrictedState(val emails: List<String>) : ShareState()
        data class ShowRecipientRestrictedState(
            val ownerName: String?,
            val ownerEmail: String?,
            val accessLevel: String
        ) : ShareState()

        object PrivateState : ShareState()
        data class ShowPublicState(val link: String?) : ShareState()
        data class ShowRecipientPublicState(
            val ownerName: String?,
            val ownerEmail: String?,
            val accessLevel: String,
            val link: String?
        ) : ShareState()
    }

    /**
     * Of these, handleAction itself posts only HideProgressEffect and ShareCompletedEffect.
     */
    sealed class ShareEffect {
        object NoOpEffect : ShareEffect()
        data class ShowErrorDialog(val message: String?) : ShareEffect()
        data class ShowProgressDialog(val title: String?, val message: String) : ShareEffect()
        object HideProgressEffect : ShareEffect()
        object ShareCompletedEffect : ShareEffect()
    }

    sealed class SaveStatus {
        object IdleSaveStatus : SaveStatus()
        object SavingSaveStatus : SaveStatus()
    }

    /**
     * Both are assigned in init, so they are set before any action can be handled.
     */
    lateinit var repository: DorviRiaRepository
    lateinit var analyticsManager: AnalyticsManager

    /**
     * The item as last loaded; handleAction never edits it, so it keeps the loaded level until
     * SetBookDetails replaces it.
     */
    @JvmField
    var details: DorviriaDetails? = null
    /**
     * Working copy of the level, edited by the Set*Action branches; null until SetBookDetails
     * runs.
     */
    var accessType: AccessType? = null
    var hasUnsavedChanges = false
    val stateLiveData: MutableLiveData<ShareState> = MutableLiveData()
    val effectLiveData: MutableLiveData<ShareEffect> = MutableLiveData()
    /**
     * handleAction only ever resets this to IdleSaveStatus, in the SetBookDetails branch.
     */
    var saveStatus: SaveStatus = SaveStatus.IdleSaveStatus

    init {
        val component = ServiceLocator.provideAppRepository(application)

        // userRepository and deviceRepository are inherited from SessionViewModel and are filled
        // from the same component as this class's own repository and analyticsManager.
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()

        repository = component.dorviRiaRepositoryProvider.get()
        analyticsManager = component.analyticsManagerProvider.get()

    }

    /**
     * Must be called on the main thread, since stateLiveData is set through value, which LiveData
     * allows only there. Effects are posted to the main Looper instead, so they arrive after any
     * state set in the same call.
     */
    fun handleAction(action: ShareAction) {
        when (action) {
            is ShareAction.SetBookDetails -> {
                saveStatus = SaveStatus.IdleSaveStatus
                details = action.details
                // Set*Action and RemoveEmail work on this accessType, not on details.accessType,
                // so details keeps the level as loaded until a save. The !! throws if the
                // details carry no access type.
                accessType = action.details.accessType!!.copy()
                Handler(Looper.getMainLooper()).post { effectLiveData.value = ShareEffect.HideProgressEffect }

                val isOwner = action.details.isOwner
                val accessLevel = action.details.accessType!!.code
                // The state depends on both level and ownership. For example, PUBLIC with isOwner
                // false gives ShowRecipientPublicState, while PRIVATE for a non-owner, or any
                // other code, posts no state.
                when (accessLevel) {
                    AccessStatus.PRIVATE -> {
                        if (isOwner) {
                            stateLiveData.value = ShareState.PrivateState
                        }
                    }
                    AccessStatus.PUBLIC -> {
                        if (isOwner) {
                            stateLiveData.value = ShareState.ShowPublicState(details?.url?.link)
                        } else {
                            // The level text is the constant's name lowercased with the default
                            // locale, so PUBLIC becomes public.
                            stateLiveData.value = ShareState.ShowRecipientPublicState(
                                action.details.owner?.name,
                                action.details.owner?.email,
                                action.details.accessType!!.code.name.lowercase(Locale.getDefault()),
                                details?.url?.link
                            )
                        }
                    }
                    AccessStatus.RESTRICTED -> {
                        if (isOwner) {
                            // A null email list is shown as an empty one.
                            stateLiveData.value =
                                ShareState.ShowRestrictedState(action.details.accessType!!.emails ?: emptyList())
                        } else {
                            stateLiveData.value = ShareState.ShowRecipientRestrictedState(
                                action.details.owner?.name,
                                action.details.owner?.email,
                                action.details.accessType!!.code.name.lowercase(Locale.getDefault())
                            )
                        }
                    }
                    else -> {}
                }
            }
            is ShareAction.SetPrivateAction -> {
                accessType?.code = AccessStatus.PRIVATE
                stateLiveData.value = ShareState.PrivateState
            }
            is ShareAction.SetRestrictedAction -> {
                accessType?.code = AccessStatus.RESTRICTED
                // The emails shown come from details, the list as loaded, not from the working
                // accessType.
                var emails: List<String>? = details?.accessType?.emails
                if (emails == null) {
                    emails = ArrayList()
                }
                stateLiveData.value =
                    ShareState.ShowRestrictedState(emails)
            }
            is ShareAction.SetPublicAction -> {
                accessType?.code = AccessStatus.PUBLIC
                stateLiveData.value =
                    ShareState.ShowPublicState(details?.url?.link)
            }
            is ShareAction.RemoveEmail -> {
                // With no emails this becomes an empty list, and removeAt then throws
                // IndexOutOfBoundsException. The position must be a valid index, e.g. 0 to 2 when
                // there are three emails.
                var emails = accessType?.emails
                if (emails == null) {
                    emails = ArrayList()
                }
                // toMutableList builds a new list, so accessType.emails is not changed here. The
                // shortened list goes to ProcessRemoveEmailAction along with the working type and
                // the file id.
                val remainingEmails = emails.toMutableList()
                remainingEmails.removeAt(action.position)

                safeLet(accessType, details?.url?.fileId) { type, fileId ->
                    ProcessRemoveEmailAction(this, remainingEmails)(type, fileId)
                }
            }
            is ShareAction.SaveAccessLevelAction -> {
                // A null result means nothing was started, so completion is reported directly
                if (safeLet(accessType, details, details?.url?.fileId) { type, details, fileId ->
                        ProcessSaveAccessLevelUponExitingAction(this)(type, details, fileId)
                    } == null
                ) {
                    // Posted to the main Looper like the other effects, so the view gets
                    // ShareCompletedEffect even though no save was started.
                    Handler(Looper.getMainLooper()).post { effectLiveData.value = ShareEffect.ShareCompletedEffect }
                }
            }
        }
    }
}
