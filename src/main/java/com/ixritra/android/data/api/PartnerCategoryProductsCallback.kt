/*
 * Handles the result of the partner category products request and ends each path with exactly one
 * call of the caller's lambda, where at most one of error text and data is non-null. A transport
 * failure is logged, reported through BaseApi.logApiException and turned into a readable message.
 * An HTTP error has its body parsed with BaseApi.ErrorDeserializer. If that parsing fails, the raw
 * body is sent to the caller and the failure is recorded in Crashlytics.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.PartnerCategoryProductsResponse
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartnerCategoryProductsCallback(private val api: PartnerApi, private val callback: (String?, Any?) -> Unit) : Callback<RestApiResponse<PartnerCategoryProductsResponse>> {

    override fun onFailure(call: Call<RestApiResponse<PartnerCategoryProductsResponse>?>?, t: Throwable?) {
        Logger.error(t, t?.message ?: "Error in getPartners API")
        // The block takes a non-null endpoint and throwable, so the exception is reported only
        // when both the request path and the error are present.
        safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint: String, throwable: Throwable ->
            val exception = Exception("$endpoint API call failed: ${throwable.message}")
            BaseApi.logApiException(exception, endpoint, throwable)
        }
        // If t is null, the caller receives (null, null), the same as an empty result.
        callback(t?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(call: Call<RestApiResponse<PartnerCategoryProductsResponse>?>?, response: Response<RestApiResponse<PartnerCategoryProductsResponse>?>?) {
        // The error body is read into a string once, because a response body stream can be
        // consumed only once; the later branches reuse this string.
        val errorBody = response?.errorBody()?.string()

        when {
            response == null -> {
                callback(null, null)
            }

            response.isSuccessful -> {
                // A 2xx status can still carry an errors field in the envelope, and when it does
                // it wins over data.
                val errors = response.body()?.errors
                when {
                    errors != null -> callback(errors, null)
                    else -> callback(null, response.body()?.data)
                }
            }

            // This branch handles a non-2xx status with a body; a non-2xx status without a body
            // falls through to (null, null).
            errorBody != null -> {
                try {
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
                    val gson = gsonBuilder.create()
                    val element = JsonParser().parse(errorBody)
                    // A body that is not a JSON object, such as an array, makes asJsonObject
                    // throw, which sends control to the catch block.
                    val jsonObject = element.asJsonObject
                    Logger.debug(jsonObject.toString())
                    val error = gson.fromJson(jsonObject, RestApiResponse::class.java)
                    callback(error.errors, null)
                } catch (e: Exception) {
                    // networkResponse is null when the response did not come from the network, so
                    // url can be null here.
                    val url = response.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $url" +
                            "\nError returned: $errorBody")
                    when {
                        url != null -> {
                            val exception = Exception(url, Throwable(errorBody))
                            FirebaseCrashlytics.getInstance().setCustomKey("api_function", url)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                        }
                        else -> FirebaseCrashlytics.getInstance().recordException(Exception(errorBody))
                    }
                    when {
                        // A non-empty raw body reaches the caller as the error text; an empty body
                        // gives (null, null).
                        errorBody.isNotEmpty() -> callback(errorBody, null)
                        else -> callback(null, null)
                    }
                }
            }

            else -> callback(null, null)
        }
    }
}
