/*
 * Verifies the current payment order with the checkout repository and turns the answer into dialog
 * and payment-result updates. Every dialog change is posted to the main looper, while
 * handlePaymentResult and loadCheckout are called directly from the caller's coroutine. A missing
 * user token or order id ends it early with an error dialog before any request is made. Which
 * branch runs after a successful response depends on the order status and on the VerifyOrderSource
 * passed in.
 */
package com.ixritra.android.page.checkout

import android.os.Handler
import android.os.Looper
import com.ixritra.android.page.checkout.CheckoutViewModel
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import kotlin.collections.contains

internal suspend fun checkOrderStatus(model: DefaultCheckoutViewModel, source: DefaultCheckoutViewModel.VerifyOrderSource) {
    val userToken = model.userLiveData.value?.token
    if (userToken == null) {
        Handler(Looper.getMainLooper()).post {
            model.dialogLiveData.value = CheckoutViewModel.DialogState.Error("User token is null", false)
        }
        return
    }
    val orderId = model.paymentAction?.order?.id

    if (model.paymentAction == null || model.paymentAction?.order == null || orderId == null) {
        Handler(Looper.getMainLooper()).post {
            model.dialogLiveData.value = CheckoutViewModel.DialogState.Error("Order ID is null", false)
        }
        return
    }

    // The user token was checked for null above.
    val verifyResponse = model.checkoutRepository.verifyOrder(
        model.userLiveData.value?.token!!,
        orderId
    )

    when (verifyResponse) {
        is ApiResult.Success -> {
            val verifyOrderResponse = verifyResponse.data

            if (verifyOrderResponse != null) {

                // A status listed in orderFinishedStatus means the payment went through. The
                // dialog closes and the result is reported as SUCCESS with the verify response's
                // id.
                val isOrderFinished = verifyOrderResponse.status in CheckoutViewModel.orderFinishedStatus
                if (isOrderFinished) {
                    Handler(Looper.getMainLooper()).post {
                        model.dialogLiveData.value = CheckoutViewModel.DialogState.Dismissed
                    }

                    val paymentId = verifyOrderResponse.id
                    model.handlePaymentResult(PaymentStatus.SUCCESS, paymentId)
                } else if (source == DefaultCheckoutViewModel.VerifyOrderSource.VERIFY_PAYMENT) {
                    Handler(Looper.getMainLooper()).post {
                        model.dialogLiveData.value = CheckoutViewModel.DialogState.Dismissed
                    }
                    val paymentId = verifyOrderResponse.id
                    model.handlePaymentResult(PaymentStatus.VERIFYING, paymentId)
                } else {
                    Handler(Looper.getMainLooper()).post {
                        model.dialogLiveData.value = CheckoutViewModel.DialogState.Refreshing
                    }
                    // Other sources show the refreshing dialog and reload the checkout, passing
                    // true.
                    model.loadCheckout(true)
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    model.dialogLiveData.value = CheckoutViewModel.DialogState.Error()
                }
            }
        }
        is ApiResult.Failure -> {
            // A failure hands the repository's errors to the error dialog. A Loading result
            // changes nothing.
            val error = verifyResponse.errors
            Handler(Looper.getMainLooper()).post {
                model.dialogLiveData.value = CheckoutViewModel.DialogState.Error(error, false)
            }
        }

        is ApiResult.Loading -> Unit
    }
}
