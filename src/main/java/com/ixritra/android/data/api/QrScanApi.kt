/*
 * Records that a user scanned an affiliate's QR code by posting the user id to the partner
 * referral endpoint. recordScannedQr enqueues the call on a lazily built Retrofit service, so the
 * result arrives asynchronously in onFailure or onResponse. Each path ends by invoking the
 * callback with an error message and null data, with null and the parsed result, or with two
 * nulls.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.QrReadResponse
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import com.ixritra.android.util.safeLet

class QrScanApi(context: Context) : BaseApi(context) {
    /**
     * Created on first use, not at construction, with a lenient Gson and the baseUrl inherited
     * from BaseApi.
     */
    private val qrScanApi: ReferralApi by lazy {
        RestClient
            .getInstance(context)
            .createService(ReferralApi::class.java, GsonBuilder().setLenient().create(), baseUrl)
    }

    /**
     * The affiliate code goes into the URL path and the user id into the user_id form field.
     */
    interface ReferralApi {
        @Headers("Cache-Control: no-cache")
        @POST("/api/v1/partners/{affiliateCode}/referral")
        @FormUrlEncoded
        fun postReferral(
            @Path("affiliateCode") affiliateCode: String,
            @Field("user_id") userId: String
        ): Call<RestApiResponse<QrReadResponse>>
    }

    /**
     * In the callback the first argument is an error message and the second the referral result,
     * and at most one of them is non-null.
     */
    fun recordScannedQr(userId: String, affiliateCode: String, callback: (String?, QrReadResponse?) -> Unit) {
        qrScanApi.postReferral(affiliateCode, userId).enqueue(object : Callback<RestApiResponse<QrReadResponse>> {
            override fun onFailure(call: Call<RestApiResponse<QrReadResponse>>, t: Throwable) {
                Logger.error(t, t.message ?: "Error getting order list")
                safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
                    BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                }
                callback(AppUtils.getErrorMessage(context, t), null)
            }

            override fun onResponse(call: Call<RestApiResponse<QrReadResponse>>, response: Response<RestApiResponse<QrReadResponse>>) {
                // Read once up front because an OkHttp body stream can be consumed only once, and
                // the catch block needs the same text again.
                val errorBodyString = response.errorBody()?.string()
                if (response.isSuccessful) {
                    response.body()?.also {
                        // A 2xx reply can still carry an errors field, and it takes precedence
                        // over data.
                        if (it.errors != null) {
                            callback(it.errors, null)
                        } else {
                            callback(null, it.data)
                        }
                    } ?: callback(null, null)
                } else {
                    errorBodyString?.also {
                        try {
                            val gson = GsonBuilder()
                                .registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                            // Throws if the body is not a JSON object; for example, a body of []
                            // makes asJsonObject fail and sends control to the catch block.
                            val errorJson = JsonParser.parseString(it).asJsonObject
                            Logger.debug(errorJson.toString())
                            val errorResponse = gson.fromJson(errorJson, RestApiResponse::class.java)
                            callback(errorResponse.errors, null)
                        } catch (e: Exception) {
                            val url = response.raw().request?.url?.toString()
                            Logger.error(e, "Failed to deserialize error body string. \nUrl: $url\nError returned: $it")
                            // Without a request URL the raw body is recorded alone; otherwise the
                            // URL is also stored under the api_function key.
                            errorBodyString.takeIf { url == null }?.also {
                                FirebaseCrashlytics.getInstance().recordException(Exception(errorBodyString))
                            } ?: url.also {
                                FirebaseCrashlytics.getInstance().setCustomKey("api_function", it)
                                FirebaseCrashlytics.getInstance().recordException(Exception(url, Throwable(errorBodyString)))
                            }
                            // Here it is the raw error body, so the [] example gives ("[]", null),
                            // while an empty body gives (null, null).
                            it.let {
                                if (it.isNotEmpty()) {
                                    callback(it, null)
                                } else {
                                    callback(null, null)
                                }
                            }
                        }
                    } ?: callback(null, null)
                }
            }
        })
    }
}
