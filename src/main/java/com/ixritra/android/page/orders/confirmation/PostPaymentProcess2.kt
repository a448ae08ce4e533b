package com.ixritra.android.page.orders.confirmation

import android.os.Handler
import android.os.Looper
import com.ixritra.android.page.partner.PartnerProductSizeViewModel
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.page.dorviria.ephotobookshare.DorviriaShareViewModel
import extensions.getStringFromViewModel

suspend fun PartnerProductSizeViewModel.postPaymentProcess2(orderId: String) {
    // The dialog is shown before the request; only the Success branch below posts
    // HideProgressEffect.
    Handler(Looper.getMainLooper()).post {
        effectLiveData.value = DorviriaShareViewModel.ShareEffect.ProgressDialogEffect(
            getStringFromViewModel(R.string.dialog_title_loading),
            getStringFromViewModel(R.string.dialog_title_loading)
        )
    }
    val response = dorviRiaRepository.getEPhotobooksByOrderId(currentUserHolder.user, orderId)
    if (response is ApiResult.Success) {
        Handler(Looper.getMainLooper()).post {
            effectLiveData.value = DorviriaShareViewModel.ShareEffect.HideProgressEffect
        }
        // A null body or list adds nothing; results are appended to existing entries, not
        // replacing them.
        response.data?.ephotobooks?.let {
            dorviriaDetails.addAll(it)
        }
    }
}
