/*
 * Sends the toggled access code for the given dorviria's file to the server and, on success,
 * mirrors it in the view model's dorviriaDetails list, with a progress dialog shown during the
 * request. Loading and Failure results both post an error dialog. Only Success posts
 * HideProgressEffect and replaces the list entry with a copy that holds the new code.
 */
package com.ixritra.android.page.orders.confirmation

import android.os.Handler
import android.os.Looper
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AccessStatus
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import extensions.getStringFromViewModel

/**
 * Toggle the access type of an dorviria: private becomes public, anything else becomes private.
 */
suspend fun OrderConfirmationViewModel.toggleDorviriaAccess(dorviriaDetails: DorviriaDetails) {
    val currentAccess = dorviriaDetails.accessType.code
    val toggledAccess =
        if (currentAccess == AccessStatus.PRIVATE) AccessStatus.PUBLIC else AccessStatus.PRIVATE

    Handler(Looper.getMainLooper()).post {
        effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowProgressDialog(
            getStringFromViewModel(R.string.dialog_title_loading),
            getStringFromViewModel(R.string.dialog_title_loading)
        )
    }

    val result = dorviRiaRepository.setDorviRiaAccess(
        user = userRepository.getUser(),
        status = toggledAccess,
        fileId = dorviriaDetails.url?.fileId!!,
        emails = listOf()
    )
    when (result) {
        is ApiResult.Loading -> {
            // A Loading result is handled as a failure and gets the generic retry message instead
            // of server errors.
            Handler(Looper.getMainLooper()).post {
                effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowErrorDialog(
                    getStringFromViewModel(R.string.dialog_something_went_wrong_please_try_again)
                )
            }
        }
        is ApiResult.Failure -> {
            Handler(Looper.getMainLooper()).post {
                effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowErrorDialog(
                    result.errors
                )
            }
        }
        is ApiResult.Success -> {
            withContext(Dispatchers.Main) {
                Handler(Looper.getMainLooper()).post {
                    effectLiveData.value = DorviRiaShareViewModel.ShareEffect.HideProgressEffect
                }
                // The passed details must be in the list; indexOf returns -1 otherwise and the
                // indexed access throws. A changed copy replaces them, so the list sees the change.
                val index = this@toggleDorviriaAccess.dorviriaDetails.indexOf(dorviriaDetails)
                // The parameter shadows the view model's dorviriaDetails list, so the list is
                // reached through this@toggleDorviriaAccess.
                val updatedDetails = this@toggleDorviriaAccess.dorviriaDetails[index].copy(
                    accessType = dorviriaDetails.accessType.copy().apply {
                        // The code is set on a copy of accessType, so the object that the caller's
                        // details still hold keeps its old code.
                        code = toggledAccess
                    }
                )
                this@toggleDorviriaAccess.dorviriaDetails[index] = updatedDetails
            }
        }
    }
}
