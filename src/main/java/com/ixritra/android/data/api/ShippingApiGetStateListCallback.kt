/*
 * Handles the state-list call with the same (errors, data) results as the city-list callback, but
 * every parameter is nullable, so each path must cope with a missing call, throwable or response.
 * A null response gives (null, null). A null throwable gives a null error message. A null call
 * passes a null endpoint to safeLet. The country code is attached to Crashlytics only on network
 * failure.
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

class ShippingApiGetStateListCallback(private val api: ShippingApi,
                                      private val countryCode: String,
                                      private val callback: (errors: String?, data: Any?) -> Unit)
                                      : Callback<RestApiResponse<Any?>> {

    override fun onFailure(call: Call<RestApiResponse<Any?>>?, t: Throwable?) {
        // Logger.error receives t even when it is null; only the message falls back to the fixed
        // text.
        Logger.error(t, t?.message ?: "Error getting state list")
        FirebaseCrashlytics.getInstance().setCustomKey("country_code", countryCode)
        safeLet(if (call != null) call.request().url.encodedPath else null, t) { endpoint: String, throwable: Throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // With no throwable, the error message is null, so the caller receives (null, null).
        callback(if (t != null) AppUtils.getErrorMessage(api.context, t) else null, null)
    }

    override fun onResponse(call: Call<RestApiResponse<Any?>>?, response: Response<RestApiResponse<Any?>>?) {
        // The safe call leaves this null when the response itself is null, and that case goes to
        // the outer else.
        val errorBodyString = response?.errorBody()?.string()
        if (response != null) {
            if (response.isSuccessful) {
                response.body()?.let {
                    when {
                        // Server-reported errors in a 2xx body take priority over data.
                        it.errors != null -> callback(it.errors, null)
                        else -> callback(null, it.data)
                    }
                } ?: callback(null, null)
            }

            else if (errorBodyString != null) {
                try {
                    val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                    val parser = JsonParser()
                    // A body that is not a JSON object throws and moves to the catch, which
                    // reports it.
                    val responseJson = parser.parse(errorBodyString).asJsonObject
                    Logger.debug(responseJson.toString())
                    callback(gson.fromJson(responseJson, RestApiResponse::class.java).errors, null)
                } catch (e: Exception) {
                    // The URL is null when the response did not come from the network, and then no
                    // api_function key is set.
                    val url = response.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $url\nError returned: $errorBodyString")
                    if (url != null) {
                        val exception = Exception(url, Throwable(errorBodyString))
                        FirebaseCrashlytics.getInstance().setCustomKey("api_function", url)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    } else {
                        val exception = Exception(errorBodyString)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
                    // A non-empty, unparsable body is passed through verbatim as the error; an
                    // empty one gives (null, null).
                    if (errorBodyString.isNotEmpty()) {
                        callback(errorBodyString,null)
                    } else {
                        callback(null,null)
                    }
                }
            } else {
                // A non-2xx response with no error body produces neither an error nor data.
                callback(null, null)
            }
        } else {
            // Reached only when Retrofit passes a null response.
            callback(null, null)
        }
    }
}
