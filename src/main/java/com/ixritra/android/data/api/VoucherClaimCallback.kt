/*
 * Converts the outcome of a voucher claim request into the (error, data) callback, where the data
 * is the ClaimVoucher returned in the response body. A 2xx body whose errors field is set is
 * reported as an error. Other status codes have their body decoded by BaseApi.ErrorDeserializer;
 * if that throws, the raw body is passed on and the failure is recorded in Crashlytics, with the
 * request URL when known. Network failures are logged through BaseApi.logApiException, and their
 * message comes from AppUtils using the owning VoucherApi's context.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.ClaimVoucher
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VoucherClaimCallback(
    private val api: VoucherApi,
    private val callback: (String?, Any?) -> Unit
) : Callback<RestApiResponse<ClaimVoucher>> {

    override fun onResponse(call: Call<RestApiResponse<ClaimVoucher>>?, response: Response<RestApiResponse<ClaimVoucher>>?) {
        // Read before branching, since a response body stream can be consumed only once.
        val errorBody = response?.errorBody()?.string()
        if (response == null) {
            callback(null, null)
        } else if (response.isSuccessful) {
            val responseBody: RestApiResponse<ClaimVoucher>? = response.body()
            val errorString: String? = responseBody?.errors
            if (errorString != null) {
                callback(errorString, null)
                return
            }
            callback(null, responseBody?.data)
        } else {
            if (errorBody != null) {
                try {
                    val gson = GsonBuilder()
                        .registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
                        .create()
                    val jsonObject = JsonParser().parse(errorBody).asJsonObject
                    Logger.debug(jsonObject.toString())
                    val jsonError: RestApiResponse<*> = gson.fromJson(jsonObject, RestApiResponse::class.java)
                    callback(jsonError.errors, null)
                } catch (e: Exception) {
                    // networkResponse is null when the response did not come from the network, so
                    // the URL may be missing and the report falls back to an exception holding
                    // just the body.
                    val url = response.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $url\nError returned: $errorBody")
                    if (url != null) {
                        val exception = Exception(url, Throwable(errorBody))
                        FirebaseCrashlytics.getInstance().setCustomKey("api_function", url)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(Exception(errorBody))
                    }
                    // Example: a 500 whose body is the plain text "Service Unavailable" reaches
                    // the caller as that text, while an empty body yields (null, null).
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

    override fun onFailure(call: Call<RestApiResponse<ClaimVoucher>>?, t: Throwable?) {
        Logger.error(t, t?.message ?: "Error claiming voucher")
        safeLet(call?.let { it.request().url.encodedPath }, t) { first, second ->
            BaseApi.logApiException(
                Exception(first.plus(" API call failed: ").plus(second.message)),
                first,
                second
            )
        }
        callback(t?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }
}
