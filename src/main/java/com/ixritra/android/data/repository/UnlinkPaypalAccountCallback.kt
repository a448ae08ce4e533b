/*
 * Turns the reply to an unlink request into a Resource dispatched on the repository's
 * unlinkAccountLiveData.
 */
package com.ixritra.android.data.repository

import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.UnlinkAccountResponse

internal class UnlinkPaypalAccountCallback(
        private val checkoutRepository: CheckoutRepository
) : Function2<String?, UnlinkAccountResponse?, Unit> {

    override fun invoke(error: String?, unlinkResponse: UnlinkAccountResponse?) {
        when {
            error != null -> checkoutRepository.unlinkAccountLiveData.dispatchValue(Resource(Resource.Status.ERROR, message = error))
            // An errors field on the response is also a failure and becomes the message. A null
            // response with no error falls through to SUCCESS.
            unlinkResponse?.errors != null -> checkoutRepository.unlinkAccountLiveData.dispatchValue(Resource(Resource.Status.ERROR, message = unlinkResponse.errors))
            else -> checkoutRepository.unlinkAccountLiveData.dispatchValue(Resource(Resource.Status.SUCCESS))
        }
    }
}
