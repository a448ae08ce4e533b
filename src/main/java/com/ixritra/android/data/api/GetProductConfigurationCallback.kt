/*
 * Callback for a product-configuration request that sorts every Retrofit outcome into the lambda's
 * (error, data) pair. A transport failure gives (getErrorMessage text, null). A 2xx reply gives
 * (errors, null) or (null, data). A 2xx reply without a body, or a non-2xx reply without an error
 * body, gives (null, null). A non-2xx reply with a parsable error object gives its parsed errors;
 * otherwise the raw body is passed on after a Crashlytics report.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.ProductConfiguration
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetProductConfigurationCallback (
    private val api: ProductApi,
    private val callback: (errorMessage: String?, response: Any?) -> Unit
) : Callback<RestApiResponse<ProductConfiguration>> {

    override fun onFailure(call: Call<RestApiResponse<ProductConfiguration>>, t: Throwable) {
        Logger.error(t, t.message ?: "Get products configuration Failed")
        // encodedPath is the URL path only, without host or query string, so the reported endpoint
        // is the same whatever the parameters were.
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(call: Call<RestApiResponse<ProductConfiguration>>, restApiResponse: Response<RestApiResponse<ProductConfiguration>>) {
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
                    val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                    // asJsonObject throws when the body parses to something other than an object,
                    // such as an array, a primitive or null. That case joins malformed JSON in the
                    // catch.
                    val errorJson = JsonParser.parseString(errorBody).asJsonObject
                    Logger.debug(errorJson.toString())
                    val errorResponse = gson.fromJson(errorJson, RestApiResponse::class.java)
                    callback(errorResponse.errors, null)
                } catch (e: Exception) {
                    val errorUrl = restApiResponse.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $errorUrl\nError returned: $errorBody")
                    val reportedError = if (errorUrl != null) { Exception(errorUrl, Throwable(errorBody)) }
                    else { Exception(errorBody) }
                    // Crashlytics custom keys persist for the session, so api_function keeps the
                    // last URL set here for later reports too. recordException runs whether or not
                    // a URL exists.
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
