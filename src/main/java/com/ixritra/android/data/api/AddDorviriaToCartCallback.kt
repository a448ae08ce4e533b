package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.RestApiResponse
import p.k.d.a.c
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns the add-to-cart response or failure into callback(message, data); data is non-null only
 * when message is null.
 */
class AddDorviriaToCartCallback(
    private val api: DorviRiaApi,
    private val callback: (String?, DorviRiaApi.AddToCartRespond?) -> Unit
) : Callback<RestApiResponse<DorviRiaApi.AddToCartRespond>> {
    /**
     * error may be null, in which case the message passed on is null too.
     */
    override fun onFailure(
        call: Call<RestApiResponse<DorviRiaApi.AddToCartRespond>>?,
        error: Throwable?
    ) {
        Logger.error(error, error?.message ?: "Error buy now")
        safeLet(call?.let { c.g1(it) }, error) { endpoint, throwable ->
            val ex = Exception("$endpoint API call failed: ${throwable.message}")
            // The lambda forwards the endpoint and throwable from c.i3 to the api's logApiError.
            this@AddDorviriaToCartCallback.api.logApiError(ex, endpoint, throwable)
        }
        callback.invoke(error?.let { c.y1(it, api.context) }, null)
    }

    override fun onResponse(
        call: Call<RestApiResponse<DorviRiaApi.AddToCartRespond>>,
        response: Response<RestApiResponse<DorviRiaApi.AddToCartRespond>>
    ) {
        // Read up front since string() consumes the body; this is null for successful responses.
        val errorString = response.errorBody()?.string()
        if (response.isSuccessful) {
            val body = response.body()
            // A successful response with no body yields (null, null).
            if (body != null) {

                val apiError = body.errors
                if(apiError != null){
                    // Checking for API Error
                    callback.invoke(apiError, null)
                } else {
                    // No error with API parameter
                    val data = body.data
                    callback.invoke(null, data)
                }

            } else {
                // No error with API parameter
                callback.invoke(null, null)
            }
        } else {
            if (errorString != null) {
                try {
                    val parser =
                        GsonBuilder()
                            .registerTypeAdapter(
                                RestApiResponse::class.java,
                                BaseApi.ErrorDeserializer()
                            ).create()
                    // asJsonObject throws for non-object bodies such as HTML or an array, which
                    // sends control to the catch.
                    val jsonObject = JsonParser().parse(errorString).asJsonObject
                    Logger.debug(jsonObject.toString())
                    val restError =
                        parser.fromJson(
                            jsonObject,
                            RestApiResponse::class.java
                        )
                    // errors may be null here, which gives (null, null).
                    val errorBody = restError.errors
                    callback.invoke(errorBody, null)
                } catch (e: Exception) {
                    // Null when the response was served from cache.
                    val urlString = response.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $urlString\nError returned: $errorString")
                    if (urlString != null) {
                        val exception = Exception(urlString, Throwable(errorString))
                        // The key is set before recordException so it appears on this report.
                        FirebaseCrashlytics.getInstance().setCustomKey("api_function", urlString)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(
                            Exception(errorString)
                        )
                    }

                    // An empty body falls through to (null, null), the same as no error.
                    if (errorString.length > 0) {
                        val errorBody = errorString
                        callback.invoke(errorBody, null)
                    } else {
                        callback.invoke(null, null)
                    }
                }
            } else {
                // No error with API parameter
                callback.invoke(null, null)
            }
        }
    }

}
