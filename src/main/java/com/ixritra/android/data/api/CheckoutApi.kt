/*
 * Sends three callback-style checkout calls through a Retrofit service built on first use, and
 * runs address validation as a coroutine call that returns an ApiResult. Each callback call
 * prefixes the token with "Bearer " and enqueues the Retrofit Call, so it runs asynchronously. It
 * then hands the response to a callback object that receives this API together with the caller's
 * lambda.
 */
package com.ixritra.android.data.api

import android.content.Context
import app.util2.AppUtils
import com.google.gson.GsonBuilder
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.ValidateAddressRequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Checkout calls for CheckoutRepository; each result reaches its callback through the callback
 * classes beside this one.
 */
class CheckoutApi(context: Context) : BaseApi(context) {

    /** The context that failures are turned into messages with. */
    val errorMessages: Context get() = context

    /**
     * Created on the first apiService.value read and reused after that; the service is bound to
     * BaseApi's baseUrl.
     */
    val apiService: Lazy<CheckoutCallService> = lazy {
        // serializeNulls writes null fields of request bodies as JSON nulls instead of dropping
        // them.
        val gson = GsonBuilder().serializeNulls().create()
        RestClient.getInstance(context).createService(CheckoutCallService::class.java, gson, baseUrl)
    }

    interface CheckoutCallService {
        /**
         * The language segment is filled by getCheckout from getLocale(), not by the caller.
         */
        @GET("/api/v1/{storeCode}/{languageCode}/cart/mobile-checkout")
        @Headers("Content-Type: application/json", "Cache-Control: no-cache")
        fun getMobileCheckout(@Header("Authorization") accessToken: String,
                              @Path("storeCode") storeCode: String,
                              @Path("languageCode") languageCode: String): Call<RestApiResponse<Checkout>>

        @Headers("Content-Type: application/json")
        @POST("/api/v1/{storeCode}/cart/checkout/order")
        fun submitOrder(@Header("Authorization") accessToken: String,
                        @Path("storeCode") storeCode: String,
                        @Body submitOrderRequestBody: SubmitOrderRequestBody): Call<RestApiResponse<PaymentAction>>

        /**
         * Unlike the other calls, the store segment is fixed in the path, so no store code is
         * passed.
         */
        @GET("/api/v1/PBMY/order/{orderId}/status")
        @Headers("Content-Type: application/json", "Cache-Control: no-cache")
        fun getOrderStatus(@Header("Authorization") accessToken: String,
                           @Path("orderId") orderId: String): Call<RestApiResponse<PaymentResult.Order>>

        /**
         * A suspend call that returns the raw Response, so non-2xx statuses reach the caller
         * instead of throwing.
         */
        @POST("/api/v1/validate-shipping-address")
        @Headers("Content-Type: application/json")
        suspend fun validateAddress(@Body requestBody: ValidateAddressRequestBody): Response<RestApiResponse<Any>>
    }

    fun getCheckout(token: String, storeCode: String, callback: (String?, Checkout?) -> Unit) {
        apiService.value.getMobileCheckout("Bearer $token", storeCode, getLocale())
            .enqueue(GetCheckoutCallback(this, callback))
    }

    fun submitOrder(token: String, storeCode: String, body: SubmitOrderRequestBody, callback: (String?, PaymentAction?) -> Unit) {
        apiService.value.submitOrder("Bearer $token", storeCode, body).enqueue(SubmitOrderCallback(this, callback))
    }

    fun getOrderStatus(token: String, orderId: String, callback: (String?, PaymentResult.Order?) -> Unit) {
        // The order id also goes to the callback object, beside the API and the lambda.
        apiService.value.getOrderStatus("Bearer $token", orderId).enqueue(GetOrderStatusCallback(this, callback, orderId))
    }

    /**
     * Delegates to the package-level validateAddress function inside BaseApi's apiCall, which
     * turns the outcome into an ApiResult.
     */
    suspend fun validateAddress(body: ValidateAddressRequestBody): ApiResult<Any> =
        apiCall { com.ixritra.android.data.api.validateAddress(this, body) }
}

/** The message that the user sees for a failed call. */
fun Throwable.toApiError(context: Context): String? = AppUtils.getErrorMessage(context, this)
