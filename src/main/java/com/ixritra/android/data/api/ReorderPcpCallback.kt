/*
 * Handles the PCP reorder request's Retrofit results and reports them to a callback as an error
 * string or a ReorderResponse. Transport failures are logged and sent through
 * BaseApi.logApiException before the lambda gets a toApiError message. HTTP responses branch on
 * success, then on whether the body has errors. Failed responses go through ErrorDeserializer,
 * with Crashlytics reporting and the raw body as a fallback. The api field is read only for its
 * resources in onFailure.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.RestApiResponse
import com.shared.client.core.api.ReorderResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reorder PCP callback
 */
class ReorderPcpCallback(
    private val api: OrderApi,
    private val callback: (String?, ReorderResponse?) -> Unit
) : Callback<RestApiResponse<ReorderResponse>> {

    override fun onFailure(call: Call<RestApiResponse<ReorderResponse>>, t: Throwable) {
        Logger.error(t, t.message ?: "Error reorder PCP")
        safeLet(call.request().url.encodedPath, t) { endpoint: String, throwable: Throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
        }
        // The message comes from the throwable plus api.resources, and the data slot is null.
        callback.invoke(t.toApiError(api.resources), null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<ReorderResponse>>,
        response: Response<RestApiResponse<ReorderResponse>>
    ) {
        val errorBody = response.errorBody()?.string()

        if (response.isSuccessful) {
            // body() is null for an empty successful response, which is handled below as (null,
            // null).
            val body = response.body()

            if (body != null) {
                if (body.errors != null) {
                    callback.invoke(body.errors, null)
                } else {
                    callback.invoke(null, body.data)
                }
            } else {
                callback.invoke(null, null)
            }
        } else if (errorBody != null) {
            try {
                val gsonBuilder = GsonBuilder()
                    .registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
                    .create()
                val error = JsonParser.parseString(errorBody).asJsonObject
                Logger.debug(error.toString())
                val restApiResponse = gsonBuilder.fromJson(error, RestApiResponse::class.java)
                // Only the parsed errors field is passed on; any data in the error response is
                // dropped.
                callback.invoke(restApiResponse.errors, null)
            } catch (e: Exception) {
                // On a parse failure the URL comes from the raw OkHttp response, which may have no
                // network response and so no endpoint.
                val endpoint = response.raw().networkResponse?.request?.url?.toString()
                Logger.error(e, "Failed to deserialize error body string. \nUrl: " + endpoint + "\nError returned: " + errorBody)
                if (endpoint != null) {
                    val exception = Exception(endpoint, Throwable(errorBody))
                    FirebaseCrashlytics.getInstance().setCustomKey("api_function", endpoint)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } else {
                    // Without an endpoint, the raw body text becomes the exception message.
                    FirebaseCrashlytics.getInstance().recordException(Exception(errorBody))
                }

                if (errorBody.isNotEmpty()) {
                    callback.invoke(errorBody, null)
                } else {
                    callback.invoke(null, null)
                }
            }
        } else {
            callback.invoke(null, null)
        }
    }
}
