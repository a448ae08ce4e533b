/*
 * Fetches affiliate data over two transports: a Retrofit REST call lists an affiliate's
 * promotions, and Apollo GraphQL calls read the affiliate's page and collect a voucher. Each
 * method is asynchronous and reports through a completion handler that takes an error string and a
 * result. At most one of the two is non-null, and both can be null. The REST service is built
 * lazily from RestClient with baseUrl, GraphQL requests come from buildGraphQlRequest, and REST
 * error bodies that cannot be parsed are recorded to Crashlytics.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import android.app.Application
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response as ApolloResponse
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.CollectVoucherMutation
import com.ixritra.android.GetAffiliateInfoQuery
import com.ixritra.android.data.model.AffiliateInformation
import com.ixritra.android.data.model.Voucher
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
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
import app.util2.AppUtils

class AffiliateInformationAPI(context: Application) : BaseApi(context) {
    /**
     * This is built on the first getAffiliateVoucherList call and then reused, so the Gson setup
     * and RestClient lookup run once per instance.
     */
    private val voucherApi: VoucherApi by lazy {
        val client = RestClient.getInstance(context)
        val gsonBuilder = GsonBuilder()
        // Lenient mode lets Gson accept loosely formed JSON in successful bodies instead of
        // failing the call.
        gsonBuilder.setLenient()
        client.createService(VoucherApi::class.java, gsonBuilder.create(), baseUrl)
    }

    /**
     * Retrofit generates the implementation of this interface. Each call returns a Call that only
     * runs when it is enqueued.
     */
    interface VoucherApi {
        @GET("/api/v1/{store_code}/en/affiliate/{affiliate_code}/promotions")
        @Headers(
            "Cache-Control: no-cache",
            "Content-Type: application/json"
        )
        fun getPromotions(
            @Header("Authorization") token: String,
            @Path("store_code") storeCode: String,
            @Path("affiliate_code") affiliateCode: String,
            @Query("limit") limit: Int
        ): Call<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>
    }

    fun getAffiliateVoucherList(
        token: String,
        affiliateCode: String,
        productCode: String,
        completionHandler: (error: String?, paginationObj: PaginationObject<AffiliateInformationVoucher>?) -> Unit
    ) {
        // productCode fills the store_code path segment, and the limit is fixed at 100. No further
        // pages are requested here.
        val call = voucherApi.getPromotions("Bearer $token", productCode, affiliateCode, 100)
        call.enqueue(object :
            Callback<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>> {
            override fun onResponse(
                call: Call<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>,
                response: Response<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>
            ) {
            // The error body is read once, before branching, and the string is reused below. For a
            // successful response it is null.
            val errorBodyString = response.errorBody()?.string()
            if (response.isSuccessful) {
                    val result = response.body()
                    if (result != null) {
                        // A 2xx body can still carry errors, and these take precedence over data.
                        if (result.errors != null) {
                            completionHandler(result.errors, null)
                        } else {
                            completionHandler(null, result.data)
                        }
                    } else {
                        // A successful response with no body reaches the caller as null and null,
                        // the same as an empty result.
                        completionHandler(null, null)
                    }
            } else {
                if (null != errorBodyString) {
                    var errorMsg: String?
                    try {
                        // A separate Gson is needed here so that RestApiResponse error bodies go
                        // through BaseApi.ErrorDeserializer rather than the lenient service
                        // converter.
                        val gsonBuilder = GsonBuilder()
                        gsonBuilder.registerTypeAdapter(
                            RestApiResponse::class.java,
                            BaseApi.ErrorDeserializer()
                        )
                        val gson = gsonBuilder.create()
                            // A body that is not a JSON object throws here and is handled by the
                            // catch. For example, "[]" makes asJsonObject throw, and the handler
                            // then receives "[]" as the error text.
                            val element = JsonParser.parseString(errorBodyString)
                            val jObj = element.asJsonObject
                        Logger.debug(jObj.toString())
                        val apiResponse =
                            gson.fromJson(jObj, RestApiResponse::class.java)
                        // If the deserialized errors are null, the handler gets null and null even
                        // though the HTTP call failed.
                        val errors = apiResponse.errors
                        errorMsg = errors
                        completionHandler(errorMsg, null)
                    } catch (e: Exception) {
                            // The URL comes from the OkHttp network response, which is null when
                            // no network response exists. In that case the exception is recorded
                            // without the api_function key.
                            val endpoint = response.raw().networkResponse?.request?.url?.toString()
                            Logger.error(
                                e,
                                "Failed to deserialize error body string. \nUrl: $endpoint\nError returned: $errorBodyString"
                            )
                            if (!(endpoint == null)) {
                            val ex = Exception(endpoint, Throwable(errorBodyString))
                            FirebaseCrashlytics.getInstance().setCustomKey(
                                "api_function",
                                endpoint
                            )
                            FirebaseCrashlytics.getInstance().recordException(ex)
                            } else {
                                val ex: Exception = Exception(errorBodyString)
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }
                            // An empty error body gives null and null instead of an empty error
                            // string.
                            if (errorBodyString.isNotEmpty()) {
                                completionHandler(errorBodyString, null)
                            } else {
                                completionHandler(null, null)
                            }
                        }
                    } else {
                        // A failed response with no error body at all also reaches the caller as
                        // null and null.
                        completionHandler(null, null)
                    }
                }
            }

            // Retrofit calls this when no HTTP response was obtained or when the request or
            // response could not be processed.
            override fun onFailure(
                call: Call<RestApiResponse<PaginationObject<AffiliateInformationVoucher>>>,
                t: Throwable
            ) {
                Logger.error(t, t.message ?: "Error getting voucher list")
                    // safeLet receives the encoded request path and the throwable. Whatever it
                    // does, the handler below still runs.
                    safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
                        val ex = Exception(endpoint + " API call failed: " + throwable.message)
                        logApiException(ex, endpoint, throwable)
                    }
                    // The message shown to the caller is built by AppUtils.getErrorMessage from
                    // the throwable, not from t.message.
                    completionHandler(
                        AppUtils.getErrorMessage(
                            context,
                            t
                        ), null
                    )
                }
            })
    }

    /**
     * Reads the affiliate's page through the GetAffiliateInfo query. The handler gets the joined
     * GraphQL errors, or the affiliate's information (null when the server knows no such code).
     */
    fun getAffiliateInfo(
        affiliateCode: String?,
        completionHandler: (error: String?, affiliateInformation: AffiliateInformation?) -> Unit
    ) {
        // A null affiliateCode becomes an empty string, so the query is still sent.
        val query = GetAffiliateInfoQuery(affiliateCode ?: "")
        // The request builder is keyed by the operation's own name string.
        buildGraphQlRequest(query.name().name()).query(query)
            .enqueue(object : ApolloCall.Callback<GetAffiliateInfoQuery.Data>() {
                override fun onResponse(response: ApolloResponse<GetAffiliateInfoQuery.Data>) {
                    val errors = response.errors
                    val show = response.data?.affiliateShow
                    when {
                        // Any GraphQL error wins over data, even partial data. Messages are joined
                        // with newlines, so errors "A" and "B" give "A\nB".
                        !errors.isNullOrEmpty() -> completionHandler(errors.joinToString("\n") { it.message }, null)
                        show == null -> completionHandler(null, null)
                        else -> completionHandler(
                            null,
                            AffiliateInformation(
                                show.affiliate_group_logo,
                                show.affiliate_banner,
                                show.affiliate_group_description,
                                show.affiliate_name,
                                show.affiliate_address
                            )
                        )
                    }
                }

                override fun onFailure(e: ApolloException) {
                    Logger.error(e, e.message ?: "Error getting affiliate info")
                    // The cause is passed when present, so a wrapped network exception reaches
                    // getErrorMessage as the underlying exception rather than the Apollo wrapper.
                    completionHandler(AppUtils.getErrorMessage(context, e.cause ?: e), null)
                }
            })
    }

    /**
     * Collects the promotion's voucher for the user of [token] through the CollectVoucher mutation.
     * The handler gets the joined GraphQL errors, or the collected voucher.
     */
    fun collectVoucher(
        promotionId: Int,
        token: String?,
        completionHandler: (error: String?, voucher: Voucher?) -> Unit
    ) {
        // A null token is sent as an empty string, and the server decides how to respond to it.
        val mutation = CollectVoucherMutation(token ?: "", promotionId)
        buildGraphQlRequest(mutation.name().name()).mutate(mutation)
            .enqueue(object : ApolloCall.Callback<CollectVoucherMutation.CollectVoucherData>() {
                override fun onResponse(response: ApolloResponse<CollectVoucherMutation.CollectVoucherData>) {
                    val errors = response.errors
                    val collected = response.data?.collectVoucher
                    when {
                        // Errors are handled the same way as in getAffiliateInfo: any error wins
                        // and messages are joined with newlines.
                        !errors.isNullOrEmpty() -> completionHandler(errors.joinToString("\n") { it.message }, null)
                        // A response with neither errors nor collectVoucher data gives null and
                        // null.
                        collected == null -> completionHandler(null, null)
                        else -> completionHandler(
                            null,
                            Voucher(
                                voucherCode = collected.voucher_code,
                                name = collected.name,
                                expiryDate = collected.expiry_date,
                                description = collected.description,
                                promotionId = promotionId.toString()
                            )
                        )
                    }
                }

                // As in getAffiliateInfo, the cause of the ApolloException, if any, is what gets
                // turned into the user message.
                override fun onFailure(e: ApolloException) {
                    Logger.error(e, e.message ?: "Error collecting voucher")
                    completionHandler(AppUtils.getErrorMessage(context, e.cause ?: e), null)
                }
            })
    }
}
