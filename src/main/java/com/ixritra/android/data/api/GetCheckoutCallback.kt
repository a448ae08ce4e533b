/*
 * Maps the result of a Retrofit checkout request onto one (errors, data) callback. Transport
 * failures are logged, reported via BaseApi.logApiException and turned into an error string. A
 * successful body yields its errors, or else its data. An error body is parsed with
 * BaseApi.ErrorDeserializer; if that fails, the raw text is reported to Crashlytics and passed on.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetCheckoutCallback(
    private val checkoutApi: CheckoutApi,
    private val callback: (errors: String?, data: Checkout?) -> Unit
) : Callback<RestApiResponse<Checkout>> {

    override fun onFailure(call: Call<RestApiResponse<Checkout>>?, t: Throwable?) {
        Logger.error(t, t?.message ?: "Error in getCheckout API")
        safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
        }

        callback(t?.toApiError(checkoutApi.errorMessages), null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<Checkout>>?,
        response: Response<RestApiResponse<Checkout>>?
    ) {
        // Read once before branching, since an OkHttp body can be consumed only once. It is null
        // on successful responses.
        val errorBodyString = response?.errorBody()?.string()
        if (response == null) {
            callback(null, null)
            return
        }
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // callback returns Unit, which is non-null, so the elvis branch runs only when
                // errors is null.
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
                // asJsonObject throws for a body that is not a JSON object, such as a plain-text
                // page, which sends control to the catch block.
                val jsonBody = JsonParser.parseString(errorBodyString).asJsonObject
                Logger.debug(jsonBody.toString())
                callback(
                    gsonErrorParser.fromJson(
                        jsonBody,
                        RestApiResponse::class.java
                    ).errors, null
                )
            } catch (e: Exception) {
                // networkResponse is null when there was no network response, so the report then
                // falls back to the bare error text.
                val urlString = response.raw().networkResponse?.request?.url?.toString()
                Logger.error(e, "Failed to deserialize error body string. \nUrl: $urlString\nError returned: $errorBodyString")
                if (urlString != null) {
                    val exception = Exception(urlString, Throwable(errorBodyString))
                    FirebaseCrashlytics.getInstance().setCustomKey("api_function", urlString)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } else {
                    FirebaseCrashlytics.getInstance().recordException(Exception(errorBodyString))
                }

                // An empty error body yields (null, null) rather than an empty error string.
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
