/*
 * Handles the result of the partners request and reduces every outcome to one call of the caller's
 * lambda, with at most one of error text and data non-null. A transport failure is logged,
 * reported through BaseApi.logApiException and converted to a message with
 * AppUtils.getErrorMessage. An HTTP error has its JSON body parsed with BaseApi.ErrorDeserializer.
 * If the body cannot be parsed, the raw text goes to the caller and the failure is recorded in
 * Crashlytics.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.Partners
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartnersCallback(private val api: PartnerApi, private val callback: (String?, Any?) -> Unit) : Callback<RestApiResponse<Partners>> {

    override fun onFailure(call: Call<RestApiResponse<Partners>?>?, t: Throwable?) {
        Logger.error(t, t?.message ?: "Error in getPartners API")
        // The report is made only when both the request path and the throwable are non-null,
        // because the block's parameters are non-null.
        safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint: String, throwable: Throwable ->
            val exception = Exception("$endpoint API call failed: ${throwable.message}")
            BaseApi.logApiException(exception, endpoint, throwable)
        }
        // A null throwable gives the caller (null, null).
        callback(t?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(call: Call<RestApiResponse<Partners>?>?, response: Response<RestApiResponse<Partners>?>?) {
        // The body is read into a string up front, because it can be read only once and several
        // branches below need it.
        val errorBody = response?.errorBody()?.string()

        when {
            response == null -> {
                callback(null, null)
            }

            response.isSuccessful -> {
                // The envelope's errors take precedence over data even when the HTTP status is
                // successful.
                val errors = response.body()?.errors
                when {
                    errors != null -> callback(errors, null)
                    else -> callback(null, response.body()?.data)
                }
            }

            errorBody != null -> {
                try {
                    val gsonBuilder = GsonBuilder()
                    // Registering ErrorDeserializer for RestApiResponse makes the error envelope
                    // parse into its errors field.
                    gsonBuilder.registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
                    val gson = gsonBuilder.create()
                    val element = JsonParser().parse(errorBody)
                    // A non-object body makes this line throw, so the catch block handles it.
                    val jsonObject = element.asJsonObject
                    Logger.debug(jsonObject.toString())
                    val error = gson.fromJson(jsonObject, RestApiResponse::class.java)
                    callback(error.errors, null)
                } catch (e: Exception) {
                    // The URL is taken from the network response, which is absent for a response
                    // not fetched from the network.
                    val url = response.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $url" +
                            "\nError returned: $errorBody")
                    when {
                        url != null -> {
                            val exception = Exception(url, Throwable(errorBody))
                            // The URL is stored as a custom key so the recorded report shows which
                            // request failed.
                            FirebaseCrashlytics.getInstance().setCustomKey("api_function", url)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                        }
                        else -> FirebaseCrashlytics.getInstance().recordException(Exception(errorBody))
                    }
                    when {
                        // An empty error body is passed on as null rather than as an empty string.
                        errorBody.isNotEmpty() -> callback(errorBody, null)
                        else -> callback(null, null)
                    }
                }
            }

            else -> callback(null, null)
        }
    }
}
