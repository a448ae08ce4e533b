/*
 * Maps the checkout request's (error, checkout) reply onto checkoutLiveData: an error gives ERROR
 * with that message, a missing checkout gives ERROR without one, and anything else gives SUCCESS.
 */
package com.ixritra.android.data.repository

import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.Resource

internal class GetCheckoutCallback(private val checkoutRepository: CheckoutRepository, userToken: String, orderId: String) : Function2<String?, Checkout?, Unit> {

    override fun invoke(error: String?, checkout: Checkout?) {
        when {
            // The error is checked first, so it wins even if a checkout also arrived.
            error != null -> checkoutRepository.checkoutLiveData.setValue(Resource(Resource.Status.ERROR, message = error))
            checkout == null -> checkoutRepository.checkoutLiveData.setValue(Resource(Resource.Status.ERROR))
            else -> checkoutRepository.checkoutLiveData.setValue(Resource(Resource.Status.SUCCESS, checkout))
        }
    }
}
