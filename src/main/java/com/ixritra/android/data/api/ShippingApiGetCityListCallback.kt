/*
 * Adapts the Retrofit city-list call into a callback of (errors, data). The country code held by
 * this object is attached to crash reports for network failures. Successful bodies pass either
 * their errors or their data. Non-2xx bodies go through BaseApi.ErrorDeserializer. If that parse
 * fails, the body text itself becomes the error after it is recorded in Crashlytics.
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

class ShippingApiGetCityListCallback(private val api: ShippingApi,
                                     private val countryCode: String,
                                     private val callback: (errors: String?, data: Any?) -> Unit)
                                     : Callback<RestApiResponse<Any?>> {

    override fun onFailure(call: Call<RestApiResponse<Any?>>, t: Throwable) {
        Logger.error(t, t.message ?: "Error getting city list")
        // The key is set before logging so it goes with this failure's report; HTTP error
        // responses do not set it.
        FirebaseCrashlytics.getInstance().setCustomKey("country_code", countryCode)
        safeLet(call.request().url.encodedPath, t) { endpoint: String, throwable: Throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(call: Call<RestApiResponse<Any?>>, response: Response<RestApiResponse<Any?>>) {
        // Read once up front, because the underlying body stream cannot be read a second time.
        val errorBodyString = response.errorBody()?.string()
        if (response.isSuccessful) {
            response.body()?.let {
                when {
                    // When a 2xx body holds both errors and data, the errors win and data is
                    // dropped.
                    it.errors != null -> callback(it.errors, null)
                    else -> callback(null, it.data)
                }
            } ?: callback(null, null)
        }

        else if (errorBodyString != null) {
            try {
                val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                val parser = JsonParser()
                // Input that is not a JSON object, such as an HTML error page, throws here and is
                // handled in the catch.
                val responseJson = parser.parse(errorBodyString).asJsonObject
                Logger.debug(responseJson.toString())
                callback(gson.fromJson(responseJson, RestApiResponse::class.java).errors, null)
            } catch (e: Exception) {
                // networkResponse is null for a response that did not come from the network, and
                // then only the body text is recorded.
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
                // For example, a non-JSON body "Bad Gateway" gives callback("Bad Gateway", null),
                // while an empty body gives (null, null).
                if (errorBodyString.isNotEmpty()) {
                    callback(errorBodyString,null)
                } else {
                    callback(null,null)
                }
            }
        } else {
            // A non-2xx response whose error body is null reports neither an error nor data.
            callback(null, null)
        }
    }
}
