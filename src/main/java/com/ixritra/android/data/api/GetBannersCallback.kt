/*
 * Retrofit callback that reduces a banner-list response to one call of the lambda with (error
 * message, data), where at most one of the two is non-null. onFailure handles transport failures:
 * it logs them, sends the request path to BaseApi.logApiException and passes on a message from
 * AppUtils.getErrorMessage. onResponse prefers the envelope's errors over its data, and parses
 * error bodies with BaseApi.ErrorDeserializer.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.Banner
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBannersCallback(
        private val api: ProductApi,
        private val callback: (errorMessage: String?, response: Any?) -> Unit
) : Callback<RestApiResponse<List<Banner>>> {

    override fun onFailure(call: Call<RestApiResponse<List<Banner>>>, t: Throwable) {
        Logger.error(t, t.message ?: "Get products menu Failed")
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(
            call: Call<RestApiResponse<List<Banner>>>,
            restApiResponse: Response<RestApiResponse<List<Banner>>>
    ) {
        // OkHttp lets a response body be read only once, so the error text is captured here and
        // shared by the parse attempt and the raw-text fallback. On a 2xx reply it is normally
        // null.
        val errorBody = restApiResponse.errorBody()?.string()
        if (restApiResponse.isSuccessful) {
            val responseBody = restApiResponse.body()
            if (responseBody != null) {
                // Errors win over data when the envelope carries both, so the caller gets (errors,
                // null).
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
                    val errorJson = JsonParser.parseString(errorBody).asJsonObject
                    Logger.debug(errorJson.toString())
                    val errorResponse = gson.fromJson(errorJson, RestApiResponse::class.java)
                    callback(errorResponse.errors, null)
                } catch (e: Exception) {
                    val errorUrl = restApiResponse.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $errorUrl\nError returned: $errorBody")
                    // When the URL is known, it becomes the exception message and the body travels
                    // as its cause. Otherwise the body alone is the message.
                    val reportedError = if (errorUrl != null) { Exception(errorUrl, Throwable(errorBody)) }
                        else { Exception(errorBody) }
                    FirebaseCrashlytics.getInstance().apply {
                        if (errorUrl != null) { setCustomKey("api_function", errorUrl) }
                    }.recordException(reportedError)

                    // A body that is not a JSON object, such as an HTML error page, ends up here
                    // and reaches the caller as raw text. An empty body gives (null, null).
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
