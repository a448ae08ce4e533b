/*
 * Resolves the password reset request into one callback call carrying either an error message or
 * the server's string data. The Retrofit outcome splits into transport failure, 2xx reply and
 * error reply. Error replies are decoded with BaseApi.ErrorDeserializer and fall back to the raw
 * body text, which is also sent to Crashlytics, when decoding fails. Unlike the other callbacks,
 * onFailure declares nullable arguments and handles either one being null.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import logging.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordCallback(
    private val api: LoginApi,
    private val callback: (String?, String?) -> Unit
) : Callback<RestApiResponse<String>> {

    override fun onFailure(
        call: Call<RestApiResponse<String>>?,
        t: Throwable?
    ) {
        Logger.logError(t, t?.message ?: "Error resetting password")
        // A null call gives safeLet a null endpoint.
        safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // When t is null there is nothing to describe, so the caller receives (null, null).
        callback.invoke(t?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<String>>,
        response: Response<RestApiResponse<String>>
    ) {
        // Read before the success check; it is null for 2xx replies.
        val errorText = response.errorBody()?.string()

        if(response.isSuccessful) {
            val successResponse = response.body()
            if (successResponse != null) {
                // Errors inside a 2xx body take precedence over data.
                if (successResponse.errors != null ) {
                    callback.invoke(successResponse.errors, null)
                } else {
                    callback.invoke(null, successResponse.data)
                }
            } else {
                callback.invoke(null, null)
            }
        } else {
            if (errorText != null) {
                try {
                    val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                    // Throws for text that is not a JSON object, which routes control to the catch
                    // block.
                    val jsonObject = JsonParser.parseString(errorText).asJsonObject
                    Logger.log(jsonObject.toString())
                    val errorResponse = gson.fromJson(jsonObject, RestApiResponse::class.java)
                    callback.invoke(errorResponse.errors, null)
                } catch (ex: Exception) {
                    // Null when the reply did not come from the network, in which case only the
                    // body text is reported.
                    val requestUrl = response.raw().networkResponse?.request?.url?.toString()
                    Logger.logError(ex, "Failed to deserialize error body string. \nUrl: $requestUrl\nError returned: $errorText")
                    if (requestUrl != null) {
                        FirebaseCrashlytics.getInstance().apply {
                            setCustomKey("api_function", requestUrl)
                            recordException(Exception(requestUrl, Throwable(errorText)))
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(Exception(errorText))
                    }
                    // An empty body gives (null, null), matching a 2xx reply without a body.
                    if (errorText.isNotEmpty()) {
                        callback.invoke(errorText, null)
                    } else {
                        callback.invoke(null, null)
                    }
                }
            } else {
                callback.invoke(null, null)
            }
        }
    }
}
