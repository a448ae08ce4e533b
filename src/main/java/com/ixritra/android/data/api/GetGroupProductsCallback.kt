/*
 * Handles a Retrofit reply whose envelope data is typed as Any, so the data reaches the caller
 * untyped as the lambda's second argument. onFailure covers requests that never produced a usable
 * HTTP reply, and onResponse covers every status code. Each branch ends by calling the lambda with
 * (message, null), (null, data) or (null, null).
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetGroupProductsCallback (
        private val api: ProductApi,
        private val callback: (errorMessage: String?, response: Any?) -> Unit
) : Callback<RestApiResponse<Any>> {

    /**
     * Reached on network errors, timeouts, cancellation or a failed body conversion. The caller
     * sees only the message from AppUtils.getErrorMessage.
     */
    override fun onFailure(call: Call<RestApiResponse<Any>>, t: Throwable) {
        Logger.error(t, t.message ?: "Get product families promotions Failed")
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<Any>>,
        restApiResponse: Response<RestApiResponse<Any>>
    ) {
        // Read before the status check because the error stream can be consumed only once. The
        // later branches use this string and never call errorBody() again.
        val errorBody = restApiResponse.errorBody()?.string()
        if (restApiResponse.isSuccessful) {
            val responseBody = restApiResponse.body()
            if (responseBody != null) {
                if (responseBody.errors != null) {
                    callback(responseBody.errors, null)
                } else {
                    callback(null, responseBody.data)
                }
            } else {
                callback(null, null)
            }
        } else {
            if (errorBody != null) {
                try {
                    // A new Gson is built for each error with BaseApi.ErrorDeserializer registered
                    // for RestApiResponse, so fromJson below goes through that deserializer
                    // instead of Gson's reflective mapping.
                    val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                    val errorJson = JsonParser.parseString(errorBody).asJsonObject
                    Logger.debug(errorJson.toString())
                    val errorResponse = gson.fromJson(errorJson, RestApiResponse::class.java)
                    callback(errorResponse.errors, null)
                } catch (e: Exception) {
                    val errorUrl = restApiResponse.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $errorUrl\nError returned: $errorBody")
                    // Example: a 502 with an HTML page from a network request yields
                    // Exception(url, Throwable(html)) plus the api_function key. A reply served
                    // only from cache has no networkResponse, so it yields Exception(html).
                    val reportedError = if (errorUrl != null) { Exception(errorUrl, Throwable(errorBody)) }
                    else { Exception(errorBody) }
                    FirebaseCrashlytics.getInstance().apply {
                        if (errorUrl != null) { setCustomKey("api_function", errorUrl) }
                    }.recordException(reportedError)

                    if (errorBody.isNotEmpty()) {
                        callback(errorBody, null)
                    } else {
                        callback(null, null)
                    }
                }
            } else {
                callback(null, null)
            }
        }
    }
}
