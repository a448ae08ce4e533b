/*
 * Loads an order's e-photobooks for the current user. A progress dialog is shown first, then the
 * result is posted to resultLiveData; on success the dialog is hidden and every returned book is
 * added to dorviriaDetails. Each LiveData write goes through the main looper, so the request
 * itself may run off the main thread.
 */
package com.ixritra.android.page.orders.confirmation

import android.os.Handler
import android.os.Looper
import com.ixritra.android.R
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.page.dorviria.ephotobookshare.DorviRiaShareViewModel
import extensions.getStringFromViewModel

suspend fun OrderConfirmationViewModel.loadOrderEPhotobooks(orderId: String) {
    Handler(Looper.getMainLooper()).post {
        effectLiveData.value = DorviRiaShareViewModel.ShareEffect.ShowProgressDialog(
            getStringFromViewModel(R.string.dialog_title_loading),
            getStringFromViewModel(R.string.dialog_title_loading)
        )
    }
    val response = dorviRiaRepository.getEPhotobooksByOrderId(userRepository.getUser(), orderId)
    // The screen observes the outcome: a failure closes it once no upload is pending.
    Handler(Looper.getMainLooper()).post {
        // A success carries only the first e-photobook, or null when none came back.
        resultLiveData.value = if (response is ApiResult.Failure) Resource(Resource.Status.ERROR, null, response.errors)
            else Resource(Resource.Status.SUCCESS, (response as? ApiResult.Success)?.data?.ephotobooks?.firstOrNull())
    }
    if (response is ApiResult.Success) {
        Handler(Looper.getMainLooper()).post {
            effectLiveData.value = DorviRiaShareViewModel.ShareEffect.HideProgressEffect
        }
        response.data?.ephotobooks?.let {
            dorviriaDetails.addAll(it)
        }
    }
}
