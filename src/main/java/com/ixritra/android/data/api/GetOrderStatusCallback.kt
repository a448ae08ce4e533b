/*
 * Turns the order-status request for one orderId into an (errors, order) callback. A successful
 * body yields its errors, or else its order; an error body is parsed with
 * BaseApi.ErrorDeserializer and falls back to its raw text. On failure it tags Crashlytics with
 * order_id. It records the throwable directly only when ErrorFilter.shouldReport accepts the API's
 * errorMessages.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.util.ErrorFilter
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetOrderStatusCallback(
        private val checkoutApi: CheckoutApi,
        private val callback: (errors: String?, data: PaymentResult.Order?) -> Unit,
        private val orderId: String
) : Callback<RestApiResponse<PaymentResult.Order>> {

    override fun onFailure(call: Call<RestApiResponse<PaymentResult.Order>>, t: Throwable) {
        if (ErrorFilter.shouldReport(checkoutApi.errorMessages)) {
            FirebaseCrashlytics.getInstance().setCustomKey("order_id", orderId)
            FirebaseCrashlytics.getInstance().recordException(t)
        }
        Logger.error(t, t.message ?: "Error in getOrderStatus API")
        // Set again outside the filter, so the order_id key is present for any report made after
        // this point, whatever the filter decided.
        FirebaseCrashlytics.getInstance().setCustomKey("order_id", orderId)
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
        }

        callback(t.toApiError(checkoutApi.errorMessages), null)
    }

    override fun onResponse(
            call: Call<RestApiResponse<PaymentResult.Order>>,
            response: Response<RestApiResponse<PaymentResult.Order>>
    ) {
        // The response parameter is non-null, so there is no null-response branch. The error body
        // is read once because an OkHttp body can be consumed only once, and it is null for
        // successful responses.
        val errorBodyString = response.errorBody()?.string()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // callback returns Unit, so the elvis branch runs only when errors is null; e.g.
                // errors null and data order X gives (null, X).
                body.errors?.let {
                    callback(it, null)
                } ?: callback(null, body.data)
            } else {
                callback(null, null)
            }
        } else if (errorBodyString != null) {
            try {
                val gsonErrorParser = GsonBuilder()
                        .registerTypeAdapter(
                                RestApiResponse::class.java,
                                BaseApi.ErrorDeserializer()
                        )
                        .create()
                // Throws for bodies that are not JSON or not a JSON object, which hands control to
                // the catch block.
                val jsonBody = JsonParser.parseString(errorBodyString).asJsonObject
                Logger.debug(jsonBody.toString())
                callback(
                        gsonErrorParser.fromJson(
                                jsonBody,
                                RestApiResponse::class.java
                        ).errors, null
                )
            } catch (e: Exception) {
                val urlString = response.raw().networkResponse?.request?.url?.toString()
                Logger.error(e, "Failed to deserialize error body string. \nUrl: $urlString\nError returned: $errorBodyString")
                // recordException returns Unit, so the fallback without a URL key runs only when
                // urlString is null, as when networkResponse is absent.
                urlString?.let { urlString_ ->
                    val exception = Exception(urlString_, Throwable(errorBodyString))
                    FirebaseCrashlytics.getInstance().setCustomKey("api_function", urlString_)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } ?: FirebaseCrashlytics.getInstance().recordException(Exception(errorBodyString))

                // An empty body gives (null, null) instead of an empty error string.
                if (errorBodyString.isNotEmpty()) {
                    callback(errorBodyString, null)
                } else {
                    callback(null, null)
                }
            }
        } else {
            callback(null, null)
        }
    }
}
