/*
 * Callback for the product-menu request that handles outcomes like the other product callbacks,
 * but wraps the whole of onResponse in a try. Any exception escaping the inner branches, such as
 * one from reading the error body, is logged and handed to the lambda as its message. The
 * exception therefore does not propagate out of onResponse.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.ProductMenu
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetProductsMenuCallback(
    private val api: ProductApi,
    private val callback: (errorMessage: String?, response: Any?) -> Unit
) : Callback<RestApiResponse<List<ProductMenu>>> {

    override fun onFailure(call: Call<RestApiResponse<List<ProductMenu>>>, t: Throwable) {
        Logger.error(t, t.message ?: "Get products menu Failed")
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(call: Call<RestApiResponse<List<ProductMenu>>>, restApiResponse: Response<RestApiResponse<List<ProductMenu>>>) {
        try {
            // string() can throw an IOException while reading, and the outer catch turns that into
            // (message, null).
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
            } else if (errorBody != null) {
                try {
                    val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                    val errorJson = JsonParser.parseString(errorBody).asJsonObject
                    Logger.debug(errorJson.toString())
                    val errorResponse = gson.fromJson(errorJson, RestApiResponse::class.java)
                    callback(errorResponse.errors, null)
                } catch (e: Exception) {
                    val errorUrl = restApiResponse.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $errorUrl\nError returned: $errorBody")
                    // The elvis operator picks the URL-headed exception when the URL is known and
                    // the body-only one otherwise.
                    val reportedError = errorUrl?.let { Exception(it, Throwable(errorBody)) } ?: Exception(errorBody)
                    FirebaseCrashlytics.getInstance().apply {
                        errorUrl?.let { setCustomKey("api_function", it) }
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
        } catch (e: Exception) {
            // e.message may be null, in which case the caller sees (null, null) even though
            // handling failed.
            Logger.error(e, e.message ?: "Parsing exception")
            callback(e.message, null)
        }
    }
}
