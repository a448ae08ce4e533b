/*
 * Turns Retrofit's outcome for the order list request into a call of a two-argument lambda that
 * takes an error string or the response data, never both non-null. onFailure handles transport
 * errors by logging, reporting through BaseApi.logApiException and passing a message from
 * toApiError. onResponse passes a successful body's errors or data. For a failed response it
 * parses the error body with BaseApi.ErrorDeserializer; if that parse throws, it reports to
 * Crashlytics and passes the raw text back.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.OrderResponse
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles Callback for order list
 */
class OrderListCallback(
    private val api: OrderApi,
    private val callback: (String?, Any?) -> Unit
) : Callback<RestApiResponse<OrderResponse>> {
    override fun onFailure(call: Call<RestApiResponse<OrderResponse>>, t: Throwable) {
        Logger.error(t, t.message ?: "Error getting order list")
        safeLet(call.request().url.encodedPath, t) { endpoint: String, throwable: Throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
        }
        callback.invoke(t.toApiError(api.resources), null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<OrderResponse>>,
        response: Response<RestApiResponse<OrderResponse>>
    ) {
        // Read before the success check because string() consumes the body. Retrofit leaves
        // errorBody null on successful responses, so this value matters only in the error
        // branches.
        val errorBody = response.errorBody()?.string()

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // A 2xx body can still carry errors, and they win over data.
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
                    .registerTypeAdapter(
                        RestApiResponse::class.java,
                        BaseApi.ErrorDeserializer()
                    )
                    .create()
                // Plain text, or JSON that is not an object, throws here or in asJsonObject and
                // lands in the catch below.
                val error = JsonParser.parseString(errorBody).asJsonObject
                Logger.debug(error.toString())
                val restApiResponse = gsonBuilder.fromJson(error, RestApiResponse::class.java)
                callback.invoke(restApiResponse.errors, null)
            } catch (e: Exception) {
                // networkResponse can be null, so the endpoint may be missing. This is the full
                // URL, unlike the path-only value used in onFailure.
                val endpoint = response.raw().networkResponse?.request?.url?.toString()
                Logger.error(e, "Failed to deserialize error body string. \nUrl: " + endpoint + "\nError returned: " + errorBody)
                if (endpoint != null) {
                    val exception = Exception(endpoint, Throwable(errorBody))
                    FirebaseCrashlytics.getInstance().setCustomKey("api_function", endpoint)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } else {
                    FirebaseCrashlytics.getInstance().recordException(Exception(errorBody))
                }

                // An empty body yields (null, null), the same result as a successful empty
                // response.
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
