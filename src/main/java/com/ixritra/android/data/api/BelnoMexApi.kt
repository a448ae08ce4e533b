/*
 * Retrofit interface for the shipping-credit endpoints: a summary, the current entries and a paged
 * transaction history. Each call takes the Authorization header value plus store code and language
 * path segments. The paths have no leading slash, so Retrofit resolves them under the base URL's
 * path rather than at the host root. Each call returns the raw Response, so callers check the
 * status and unwrap RestApiResponse themselves.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.GlobalBelnoMex
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface BelnoMexApi {

    @GET("api/v1/{storeCode}/{language}/shipping_credit_summary")
    suspend fun getBelnoMexSummary(
        @Header("Authorization") authorization: String,
        @Path("storeCode") storeCode: String,
        @Path("language") language: String,
    ): Response<RestApiResponse<GlobalBelnoMexSummary>>

    /**
     * The data is a list of GlobalBelnoMex, not a single entry, so an empty list is a valid reply.
     */
    @GET("api/v1/{storeCode}/{language}/shipping_credit")
    suspend fun getBelnoMex(
        @Header("Authorization") authorization: String,
        @Path("storeCode") storeCode: String,
        @Path("language") language: String,
    ): Response<RestApiResponse<List<GlobalBelnoMex>>>

    /**
     * page and limit go out as query parameters. The pagination block in the reply is private, so
     * callers only see the transactions and must track the page number themselves.
     */
    @GET("api/v1/{storeCode}/{language}/shipping_credit_transactions")
    suspend fun getBelnoMexTransactions(
        @Header("Authorization") authorization: String,
        @Path("storeCode") storeCode: String,
        @Path("language") language: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<RestApiResponse<BelnoMexTransactionsResponse>>
}
