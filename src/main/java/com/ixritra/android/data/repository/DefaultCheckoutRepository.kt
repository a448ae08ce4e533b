package com.ixritra.android.data.repository

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.CheckoutService
import com.ixritra.android.data.api.ShippingAddressApi
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.UnlinkAccountResponse
import com.ixritra.android.data.model.ValidateAddressRequestBody
import app.di3.CheckoutRepository

/**
 * Every method wraps one service call in BaseApi.apiCall and returns its ApiResult.
 */
class DefaultCheckoutRepository(
        private val checkoutApi: CheckoutService,
        private val validateAddressApi: ShippingAddressApi
) : CheckoutRepository {
    /**
     * Address validation is the only call here that sends no token.
     */
    override suspend fun validateAddress(addressData: ValidateAddressRequestBody): ApiResult<Boolean> {
        return BaseApi.apiCall { validateAddressApi.validateShippingAddress(addressData) }
    }

    override suspend fun getOrderStatus(token: String, id: String): ApiResult<PaymentResult.Order> {
        // Callers pass the bare token; the "Bearer " prefix is added here.
        return BaseApi.apiCall { checkoutApi.getOrderStatus("Bearer $token", id) }
    }

    override suspend fun unlinkPaypalAccount(token: String, paypalId: String): ApiResult<UnlinkAccountResponse> {
        return BaseApi.apiCall { checkoutApi.unlinkPaypalAccount("Bearer $token", paypalId) }
    }

    override suspend fun submitOrder(token: String, orderId: String, paymentData: SubmitOrderRequestBody): ApiResult<PaymentAction> {
        return BaseApi.apiCall { checkoutApi.submitOrder("Bearer $token", orderId, paymentData) }
    }

    override suspend fun getCheckout(token: String, orderId: String): ApiResult<Checkout> {
        // The checkout request also carries the locale from BaseApi.getLocale().
        return BaseApi.apiCall { checkoutApi.getMobileCheckout("Bearer $token", orderId, BaseApi.getLocale()) }
    }
}
