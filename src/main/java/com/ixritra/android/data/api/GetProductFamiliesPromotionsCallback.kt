/*
 * Callback for a promotions request whose data is a HashMap from string keys to PromotionVoucher,
 * delivered unchanged as the lambda's second argument. Errors win over data, and a parsed error
 * envelope is preferred to raw error text. Every error body that cannot be parsed is logged with
 * its URL and recorded in Crashlytics before the raw text is passed on.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetProductFamiliesPromotionsCallback (
    private val api: ProductApi,
    private val callback: (errorMessage: String?, response: Any?) -> Unit
) : Callback<RestApiResponse<HashMap<String, PromotionVoucher>>> {

    override fun onFailure(call: Call<RestApiResponse<HashMap<String, PromotionVoucher>>>, t: Throwable) {
        Logger.error(t, t.message ?: "Get product families promotions Failed")
        safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback(AppUtils.getErrorMessage(api.context, t), null)
    }

    override fun onResponse(call: Call<RestApiResponse<HashMap<String, PromotionVoucher>>>, restApiResponse: Response<RestApiResponse<HashMap<String, PromotionVoucher>>>) {
        val errorBody = restApiResponse.errorBody()?.string()
        if (restApiResponse.isSuccessful) {
            val responseBody = restApiResponse.body()
            if (responseBody != null) {
                // A 200 envelope carrying both errors and a voucher map yields (errors, null), and
                // the map is discarded.
                if (responseBody.errors != null) {
                    callback(responseBody.errors, null)
                } else {
                    // data may itself be null in an envelope without errors, which the caller then
                    // sees as (null, null).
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
                    // The parsed envelope's errors may be null, in which case an error status
                    // still reaches the caller as (null, null).
                    callback(errorResponse.errors, null)
                } catch (e: Exception) {
                    val errorUrl = restApiResponse.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $errorUrl\nError returned: $errorBody")
                    val reportedError = if (errorUrl != null) { Exception(errorUrl, Throwable(errorBody)) }
                    else { Exception(errorBody) }
                    FirebaseCrashlytics.getInstance().apply {
                        if (errorUrl != null) { setCustomKey("api_function", errorUrl) }
                    }.recordException(reportedError)

                    // isNotEmpty keeps an empty body from reaching the caller as an empty-string
                    // message.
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
