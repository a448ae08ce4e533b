/*
 * Saves the chosen access level when the share screen is left, or finishes at once if nothing
 * changed. A change marks the view model as saving, so setDorviRiaAccess emits
 * ShareCompletedEffect after a successful save.
 */
package com.ixritra.android.page.dorviria.ephotobookshare

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.AccessType
import com.ixritra.android.data.model.DorviriaDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProcessSaveAccessLevelUponExitingAction(private val viewModel: DorviRiaShareViewModel
) : (AccessType, DorviriaDetails, String) -> Unit {

    override fun invoke(accessType: AccessType, details: DorviriaDetails, fileId: String) {
        if (accessType != details.accessType) {
            // saveStatus is set before the launch because setDorviRiaAccess reads it on success to
            // decide whether to complete the flow.
            viewModel.saveStatus = DorviRiaShareViewModel.SaveStatus.SavingSaveStatus
            viewModel.hasUnsavedChanges = true
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.setDorviRiaAccess(accessType.code,
                    fileId,
                    accessType.emails.orEmpty())
            }
        } else {
            // Access level is unchanged, so the share flow can finish right away
            Handler(Looper.getMainLooper()).post {
                viewModel.effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShareCompletedEffect
            }
        }
    }
}
