/*
 * Loads the stored web project by id. On success it may mark the web-shop trial as used, keeps the
 * project and asks the view to refresh promotions. On failure it posts an error dialog to the main
 * looper, using the generic message when no errors text is given.
 */
package com.ixritra.android.page.webproduct

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import kotlinx.coroutines.launch
import extensions.getString

fun WebProductViewModel.storeProjectSteps(projectId: String, source: String?) = viewModelScope.launch {

    when (val result = webProductRepository.storeProject(projectId)) {
        is ApiResult.Success -> {
            // A null source, or one that contains projectId, leaves the trial flag unset.
            if (source != null && !source.contains("projectId")) {
                userRepository.sharedPreferenceManager.setIsWebShopTrialUsed(true)
            }

            // Null data neither replaces the project nor sends the refresh event.
            result.data?.let {
                project = it
                events.value = WebProductViewModel.ViewEvent.RefreshPromotions
            }
        }
        is ApiResult.Loading -> {}
        is ApiResult.Failure -> {
            val errorMessage = result.errors ?: getString(R.string.dialog_error_general_message_something_went_wrong)
            Handler(Looper.getMainLooper()).post {
                dialogs.value = WebProductViewModel.DialogCommand.ShowErrorDialog(errorMessage)
            }
        }
    }
}
