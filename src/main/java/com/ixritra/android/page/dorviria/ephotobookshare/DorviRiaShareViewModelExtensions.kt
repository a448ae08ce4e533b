/*
 * Sends an access-level change for a file to the repository and turns the result into state and
 * effect updates on the view model. A progress dialog is posted first. Failure and loading results
 * both end in an error dialog. Success updates the state on the main dispatcher, keyed on the view
 * model's own accessType. The action classes launch this on the IO dispatcher, so every LiveData
 * write goes through the main looper or Dispatchers.Main.
 */
package com.ixritra.android.page.dorviria.ephotobookshare

import extensions.getString

import android.os.Handler
import android.os.Looper
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AccessStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DorviRiaShareViewModel.setDorviRiaAccess(
    accessStatus: AccessStatus,
    fileId: String,
    emails: List<String>
) {
    // Posted rather than assigned because LiveData values must be set on the main thread, and
    // callers run this on IO.
    Handler(Looper.getMainLooper()).post {
        effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowProgressDialog(
            getString(R.string.dialog_title_loading),
            getString(R.string.dialog_message_saving_your_project)
        )
    }
    // The request carries the accessStatus argument, but the success branch below switches on the
    // view model's accessType instead.
    when (val response = repository.setDorviRiaAccess(userRepository.getUser(),
        accessStatus,
        fileId,
        emails)) {
        is ApiResult.Failure -> {
            Handler(Looper.getMainLooper()).post {
                effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowErrorDialog(response.errors)
            }
        }
        is ApiResult.Loading -> {
            Handler(Looper.getMainLooper()).post {
                effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowErrorDialog(
                    getString(R.string.dialog_something_went_wrong_please_try_again)
                )
            }
        }
        is ApiResult.Success -> {
            val body = response.data
            // Inside this block the state can be assigned directly; the posted effects still run
            // only after the block returns.
            withContext(Dispatchers.Main) {
                accessType?.let {
                    when (it.code) {
                        AccessStatus.PRIVATE -> {
                            stateLiveData.value = DorviRiaShareViewModel.ShareState.PrivateState
                        }
                        AccessStatus.RESTRICTED -> {
                            // The server's email list replaces the local one, and is empty when
                            // the body or its list is null; details then holds this same
                            // accessType instance.
                            it.emails = body?.emails.orEmpty()
                            details?.accessType = it
                            hasUnsavedChanges = true
                            stateLiveData.value =
                                DorviRiaShareViewModel.ShareState.ShowRestrictedState(it.emails.orEmpty())
                            Handler(Looper.getMainLooper()).post {
                                effectLiveData.value = DorviRiaShareViewModel.ShareEffect.NoOpEffect
                            }
                        }
                        AccessStatus.PUBLIC -> {
                            stateLiveData.value =
                                DorviRiaShareViewModel.ShareState.ShowPublicState(details?.url?.link)
                        }
                    }
                }
                // When saving on exit, keep a copy of the saved access level and finish the share flow
                if (saveStatus == DorviRiaShareViewModel.SaveStatus.SavingSaveStatus) {
                    // Here details receives accessType.copy(), whereas the RESTRICTED branch
                    // assigns the instance itself.
                    accessType?.let { details?.accessType = it.copy() }
                    // Hide and completion are posted separately, so the main looper runs them in
                    // this order.
                    Handler(Looper.getMainLooper()).post {
                        effectLiveData.value = DorviRiaShareViewModel.ShareEffect.HideProgressEffect
                    }
                    Handler(Looper.getMainLooper()).post {
                        effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShareCompletedEffect
                    }
                } else {
                    // Outside the save-on-exit flow, only the progress dialog is hidden and the
                    // share flow stays open.
                    Handler(Looper.getMainLooper()).post {
                        effectLiveData.value = DorviRiaShareViewModel.ShareEffect.HideProgressEffect
                    }
                }
            }
        }
    }
}
