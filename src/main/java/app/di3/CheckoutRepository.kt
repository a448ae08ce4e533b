/*
 * Declares five suspend calls, so each must be made from a coroutine, and each wraps its answer in
 * an ApiResult.
 */
package app.di3

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.UnlinkAccountResponse
import com.ixritra.android.data.model.ValidateAddressRequestBody

/** The checkout calls of the checkout and order screens; tokens are passed bare. */
interface CheckoutRepository {
    /**
     * The only call that takes no token; its ApiResult carries a Boolean.
     */
    suspend fun validateAddress(addressData: ValidateAddressRequestBody): ApiResult<Boolean>
    suspend fun getOrderStatus(token: String, id: String): ApiResult<PaymentResult.Order>
    suspend fun unlinkPaypalAccount(token: String, paypalId: String): ApiResult<UnlinkAccountResponse>
    suspend fun submitOrder(token: String, orderId: String, paymentData: SubmitOrderRequestBody): ApiResult<PaymentAction>
    suspend fun getCheckout(token: String, orderId: String): ApiResult<Checkout>
}
