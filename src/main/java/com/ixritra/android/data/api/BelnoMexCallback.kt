/*
 * Adapts a Retrofit response carrying a list of BelnoMex records into the two-argument callback,
 * passing either an error message or the list's data, never both. A successful body whose errors
 * field is set counts as a failure. Non-2xx responses have their error body parsed with
 * BaseApi.ErrorDeserializer, falling back to the raw body text and a Crashlytics report when
 * parsing fails. Transport failures are logged, reported through BaseApi.logApiException and
 * turned into a user-facing message by AppUtils.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BelnoMexCallback(private val api: BelnoMexApi, private val context: Context, private val callback: (String?, Any?) -> Unit) : Callback<RestApiResponse<List<BelnoMex>>> {

    override fun onResponse(call: Call<RestApiResponse<List<BelnoMex>>>?, response: Response<RestApiResponse<List<BelnoMex>>>?) {
        // The error body is read once, up front, because an OkHttp body can be consumed only once;
        // for a 2xx response it is null.
        val errorBody = response?.errorBody()?.string()
        if (response == null) {
            callback(null, null)
        } else if (response.isSuccessful) {
            val responseBody: RestApiResponse<List<BelnoMex>>? = response.body()
            val errorString: String? = responseBody?.errors
            // A 2xx response can still carry an application error, which is reported in place of
            // the data.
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
                    // Throws if the body is not JSON or not a JSON object, such as an HTML error
                    // page, which sends control to the catch block.
                    val jsonObject = JsonParser().parse(errorBody).asJsonObject
                    Logger.debug(jsonObject.toString())
                    val jsonError: RestApiResponse<*> = gson.fromJson(jsonObject, RestApiResponse::class.java)
                    callback(jsonError.errors, null)
                } catch (e: Exception) {
                    val url = response.raw().networkResponse?.request?.url?.toString()
                    Logger.error(e, "Failed to deserialize error body string. \nUrl: $url\nError returned: $errorBody")
                    if (url != null) {
                        val exception = Exception(url, Throwable(errorBody))
                        FirebaseCrashlytics.getInstance().setCustomKey("api_function", url)
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(Exception(errorBody))
                    }
                    // An empty body yields (null, null), so callers never receive a blank message.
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

    override fun onFailure(call: Call<RestApiResponse<List<BelnoMex>>>?, t: Throwable?) {
        Logger.error(t, t?.message ?: "Error getting subscriber shipping credit")
        safeLet(call?.let { it.request().url.encodedPath }, t) { first, second ->
            BaseApi.logApiException(
                    Exception(first.plus(" API call failed: ").plus(second.message)),
                    first,
                    second
            )
        }
        callback(t?.let { AppUtils.getErrorMessage(context, it) }, null)
    }
}
