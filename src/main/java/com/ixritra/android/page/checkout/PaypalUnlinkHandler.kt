/*
 * Unlinks the user's PayPal account through the checkout repository and reports the outcome on
 * unlinkErrorLiveData, posted to the main looper. A progress dialog is shown first. On success,
 * the first payment method holding a PayPal email is cleared in the local checkout and its
 * one-click flags are set to false.
 */
package com.ixritra.android.page.checkout

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.ixritra.android.page.checkout.CheckoutViewModel
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult

internal suspend fun unlinkPaypalAccount(model: DefaultCheckoutViewModel) {
    model.showDialog(
        null,
        model.getApplication<Application>().getString(R.string.payment_method_unlinking)
    )
    // Both the user token and the stored store code are asserted non-null with !!, so a null in
    // either throws before any request is sent.
    val unlinkResponse = model.checkoutRepository.unlinkPaypalAccount(
        model.userLiveData.value?.token!!,
        model.sharedPreferences.getStore()!!
    )

    when (unlinkResponse) {
        is ApiResult.Success -> {
            val paypalPaymentMethod = model.checkout?.payment?.paymentMethods?.firstOrNull { it.paypalEmail != null }
            if (paypalPaymentMethod != null) {
                paypalPaymentMethod.paypalEmail = null
                paypalPaymentMethod.oneClickPaypal = false
                paypalPaymentMethod.oneClickPaypalLiveData.value = false
            }

            Handler(Looper.getMainLooper()).post {
                model.unlinkErrorLiveData.value = CheckoutViewModel.DialogState.Unlinked
            }
        }
        is ApiResult.Failure -> {
            val checkoutError = CheckoutViewModel.DialogState.UnlinkFailed(unlinkResponse.errors)
            Handler(Looper.getMainLooper()).post {
                model.unlinkErrorLiveData.value = checkoutError
            }
        }
        is ApiResult.Loading -> Unit
    }
}
