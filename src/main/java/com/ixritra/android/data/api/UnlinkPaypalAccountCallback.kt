/*
 * Turns an unlink-PayPal-account request into an (errors, UnlinkAccountResponse) callback.
 * Transport failures are logged, passed to BaseApi.logApiException and mapped to error text via
 * the API's errorMessages. A successful body yields its errors, or else its data. An error body is
 * parsed with BaseApi.ErrorDeserializer; if parsing throws, the raw text is reported to
 * Crashlytics and passed on when non-empty.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.UnlinkAccountResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnlinkPaypalAccountCallback(private val checkoutApi: CheckoutApi,
                                  private val callback: (errors: String?, data: UnlinkAccountResponse?) -> Unit):
    Callback<RestApiResponse<UnlinkAccountResponse>> {

    override fun onFailure(call: Call<RestApiResponse<UnlinkAccountResponse>>, t: Throwable) {
        Logger.error(t, t.message ?: "Error in unlinkPaypalAccount API")
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
        }
        callback(t.toApiError(checkoutApi.errorMessages), null)
    }

    override fun onResponse(call: Call<RestApiResponse<UnlinkAccountResponse>>,
                            response: Response<RestApiResponse<UnlinkAccountResponse>>) {
        // Consumed once here. Retrofit sets errorBody only on unsuccessful responses, so this is
        // null on success.
        val errorBodyString = response.errorBody()?.string()
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // callback returns Unit, so the elvis branch runs only when errors is null.
                body.errors?.let {
                    callback(it, null)
                } ?: callback(null, body.data)
            } else {
                callback(null, null)
            }
        } else if (errorBodyString != null) {
            try {
                val gsonErrorParser = GsonBuilder()
                    .registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
                    .create()
                // Malformed or non-object JSON throws here. The catch block takes any Exception,
                // including JsonSyntaxException and IllegalStateException.
                val jsonBody = JsonParser.parseString(errorBodyString).asJsonObject
                Logger.debug(jsonBody.toString())
                callback(gsonErrorParser.fromJson(jsonBody, RestApiResponse::class.java).errors, null)
            } catch (e: java.lang.Exception) {
                // Null when the response did not come from the network; the report then carries
                // only the body text.
                val urlString = response.raw().networkResponse?.request?.url?.toString()
                Logger.error(e, "Failed to deserialize error body string. \nUrl: $urlString\nError returned: $errorBodyString")
                if (urlString != null) {
                    val exception = Exception(urlString, Throwable(errorBodyString))
                    FirebaseCrashlytics.getInstance().setCustomKey("api_function", urlString)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } else {
                    FirebaseCrashlytics.getInstance().recordException(Exception(errorBodyString))
                }
                // E.g. body "Bad Request" gives ("Bad Request", null), and an empty body gives
                // (null, null).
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
