/*
 * Fetches a page of promotions for an affiliate code from a store-scoped endpoint, authenticating
 * with the access token held in the app session. getAffiliateVoucherList builds the Authorization
 * header from that token and enqueues the request on a lazily created Retrofit service. The reply
 * reaches a callback that takes an error message and a PaginationObject of vouchers. Error bodies
 * that cannot be parsed are reported to Crashlytics and passed to the caller as raw text.
 */
package com.ixritra.android.data.api.client

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.IxritraApp
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.AffiliateInformationVoucher
import com.ixritra.android.data.model.PaginationObject
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import com.ixritra.android.util.safeLet

class AffiliateInformationAPI(context: Context) : BaseApi(context) {
    /**
     * Built on first call with a lenient Gson and the inherited baseUrl, so constructing the API
     * sets up no service.
     */
    private val affiliateVoucherApi: AffiliateVoucherApi by lazy {
        RestClient
            .getInstance(context)
            .createService(AffiliateVoucherApi::class.java, GsonBuilder().setLenient().create(), baseUrl)
    }

    /**
     * store_code comes from the inherited store value and affiliate_code from the caller; limit
     * becomes a query parameter, so a limit of 20 adds ?limit=20.
     */
    interface AffiliateVoucherApi {
        @Headers("Cache-Control: no-cache", "Content-Type: application/json")
        @GET("/api/v1/{store_code}/en/affiliate/{affiliate_code}/promotions")
        fun getVouchers(
            @Header("Authorization") basicAuth: String,
            @Path(value = "store_code") storeCode: String,
            @Path(value = "affiliate_code") affiliateCode: String,
            @Query("limit") limit: Int
        ): Call<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>
    }

    fun getAffiliateVoucherList(affiliate: String, limit: Int, callback: (String?, PaginationObject<AffiliateInformationVoucher>?) -> Unit) {
        // Without an access token no request is sent and callback gets (null, null).
        IxritraApp.instance.dataManager.session.accessToken?.let {
            // The token gets a "Bearer " prefix; for example, a token abc yields the header value
            // "Bearer abc".
            val bearer = "Bearer $it"
            affiliateVoucherApi.getVouchers(bearer, store, affiliate, limit).enqueue(object : Callback<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>> {
                override fun onFailure(call: Call<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>, t: Throwable) {
                    Logger.error(t, t.message ?: "Error getting voucher list")
                    // On a network or I/O failure, the request path and throwable go to
                    // BaseApi.logApiException, and AppUtils then turns the throwable into the text
                    // for the first callback argument.
                    safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
                        BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                    }
                    callback(AppUtils.getErrorMessage(context, t), null)
                }

                override fun onResponse(call: Call<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>, response: Response<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>) {
                    // Taken before the status check because the body stream can be read only once,
                    // and the catch block reuses this string.
                    val errorBodyString = response.errorBody()?.string()
                    if (response.isSuccessful) {
                        // A successful status with a null body yields (null, null), and a body
                        // that has an errors field yields those errors and no page.
                        response.body()?.also {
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
                                // A body that is not a JSON object, such as an array, throws here
                                // and falls into the catch block.
                                val errorJson = JsonParser.parseString(it).asJsonObject
                                Logger.debug(errorJson.toString())
                                // Only the errors extracted through BaseApi.ErrorDeserializer
                                // reach the caller; no data is passed on this path.
                                val errorResponse = gson.fromJson(errorJson, RestApiResponse::class.java)
                                callback(errorResponse.errors, null)
                            } catch (e: Exception) {
                                val url = response.raw().request?.url?.toString()
                                Logger.error(e, "Failed to deserialize error body string. \nUrl: $url\nError returned: $it")
                                // Crashlytics gets the body alone when the URL is unknown;
                                // otherwise it gets the URL as the exception message with the body
                                // as its cause.
                                errorBodyString.takeIf { url == null }?.also {
                                    FirebaseCrashlytics.getInstance().recordException(Exception(errorBodyString))
                                } ?: url.also {
                                    FirebaseCrashlytics.getInstance().setCustomKey("api_function", it)
                                    FirebaseCrashlytics.getInstance().recordException(Exception(url, Throwable(errorBodyString)))
                                }
                                // The unparsed body itself becomes the error message unless it is
                                // empty.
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
        } ?: callback(null, null)
    }
}
