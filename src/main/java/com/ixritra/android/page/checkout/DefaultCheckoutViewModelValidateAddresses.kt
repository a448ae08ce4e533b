/*
 * Validates the default delivery and billing addresses in parallel, stores both results on the
 * view model, and then publishes their validity as an UpdateAddressValidity message.
 */
package com.ixritra.android.page.checkout

import android.os.Handler
import android.os.Looper
import app.checkout.address.CheckoutContract
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun DefaultCheckoutViewModel.validateAddresses() {
    coroutineScope {

        val deliveryDeferred = async {
            validateAddress(this@validateAddresses.getDefaultDeliveryAddress())
        }

        val billingDeferred = async {
            validateAddress(getDefaultBillingAddress())
        }
        // Awaiting them in turn still lets both requests run at once; if either throws,
        // coroutineScope cancels the other and rethrows.
        deliveryValidation = deliveryDeferred.await()
        billingValidation = billingDeferred.await()

        val updateValidity = CheckoutContract.UiMessage.UpdateAddressValidity(
            isDeliveryAddressValid = deliveryValidation.isValid,
            isBillingAddressValid = billingValidation.isValid
        )
        // Publish the result on the main thread
        Handler(Looper.getMainLooper()).post {
            this@validateAddresses.dialogLiveData.value = updateValidity
        }
    }
}
