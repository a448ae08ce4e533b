/*
 * Retrofit interface for checkout: loading the mobile checkout, submitting an order, fetching an
 * order's status and unlinking a PayPal account. Every call sends the Authorization value exactly
 * as passed, so the caller supplies any token prefix. Submitting returns a PaymentAction and the
 * status lookup returns a PaymentResult.Order, each wrapped in RestApiResponse inside a Retrofit
 * Response.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.UnlinkAccountResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface CheckoutService {

    @Headers("Content-Type: application/json")
    @POST("/api/v1/{storeCode}/cart/checkout/order")
    suspend fun submitOrder(@Header("Authorization") accessToken: String,
                            @Path("storeCode") storeCode: String,
                            @Body submitOrderRequestBody: SubmitOrderRequestBody
    ): Response<RestApiResponse<PaymentAction>>

    /**
     * Unlike the other calls, the store segment is fixed in the path and there is no store code
     * parameter; Cache-Control no-cache asks for a fresh status on each request.
     */
    @GET("/api/v1/PBMY/order/{orderId}/status")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun getOrderStatus(
            @Header("Authorization") accessToken: String,
            @Path("orderId") orderId: String): Response<RestApiResponse<PaymentResult.Order>>


    @GET("/api/v1/{storeCode}/{languageCode}/cart/mobile-checkout")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun getMobileCheckout(@Header("Authorization") accessToken: String,
                                      @Path("storeCode") storeCode: String,
                                      @Path("languageCode") languageCode: String,
    ): Response<RestApiResponse<Checkout>>

    @Headers("Content-Type: application/json")
    @POST("/api/v1/{storeCode}/paypal/unlink")
    suspend fun unlinkPaypalAccount(@Header("Authorization") accessToken: String,
                                    @Path("storeCode") storeCode: String,
    ): Response<RestApiResponse<UnlinkAccountResponse>>

}
