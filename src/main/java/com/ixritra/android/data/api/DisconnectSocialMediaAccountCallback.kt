/*
 * Turns the Retrofit result of a social media account revoke request into exactly one call of a
 * two-argument callback, carrying either an error message or the decoded DisconnectBody, with the
 * other argument null. Transport failures are logged, reported through BaseApi.logApiException and
 * turned into readable text by AppUtils. HTTP error replies are decoded with
 * BaseApi.ErrorDeserializer; when decoding fails, the raw body text is sent to Crashlytics and
 * passed on instead. The LoginApi instance is used only for its context.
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

class DisconnectSocialMediaAccountCallback(
    private val api: LoginApi,
    private val callback: (String?, LoginApi.DisconnectBody?) -> Unit
) : Callback<RestApiResponse<LoginApi.DisconnectBody>> {

    override fun onFailure(
        call: Call<RestApiResponse<LoginApi.DisconnectBody>>,
        t: Throwable
    ) {
        Logger.logError(t, t.message ?: "Error disconnecting social media account")
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback.invoke(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<LoginApi.DisconnectBody>>,
        response: Response<RestApiResponse<LoginApi.DisconnectBody>>
    ) {

        // Read once, before the success check; Retrofit leaves the error body null on 2xx replies,
        // so errorText only holds text for error responses.
        val errorText = response.errorBody()?.string()

        if (response.isSuccessful) {
            val successResponse = response.body()
            if (successResponse != null) {
                // A 2xx reply can still carry server errors, and these take precedence over data,
                // so the caller gets the errors string and a null result.
                if (successResponse.errors != null) {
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
                    // asJsonObject throws when the text is not a JSON object, such as an HTML
                    // error page, and that sends control to the catch block below.
                    val jsonObject = JsonParser.parseString(errorText).asJsonObject
                    Logger.log(jsonObject.toString())
                    val errorResponse = gson.fromJson(jsonObject, RestApiResponse::class.java)
                    callback.invoke(errorResponse.errors, null)
                } catch (ex: Exception) {
                    // networkResponse is null when OkHttp did not use the network for the reply,
                    // so the URL can be missing and the report falls back to the body text alone.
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
                    // An empty body gives (null, null), the same outcome as a 2xx reply without a
                    // body.
                    if (errorText.isNotEmpty()) {
                        callback.invoke(errorText, null)
                    } else {
                        callback.invoke(null, null)
                    }
                }
            }
            else {
                callback.invoke(null, null)
            }
        }
    }
}
