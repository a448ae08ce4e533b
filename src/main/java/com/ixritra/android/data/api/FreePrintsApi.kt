/*
 * Retrofit interface for the free-print balance, paged history, reward claiming and share-link
 * posting; each is a suspend call that returns the raw Response around a RestApiResponse.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.FreePrints
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FreePrintsApi {
    @GET("/api/v1/{storeCode}/{languageCode}/free_prints")
    suspend fun getFreePrints(
            @Header("Authorization") authToken: String,
            @Path("storeCode") storeCode: String,
            @Path("languageCode") languageCode: String)
            : Response<RestApiResponse<FreePrints>>


    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * instead of the host root; the same holds for the two calls below.
     */
    @GET("api/v1/{storeCode}/{language}/free_prints_history")
    suspend fun getFreePrintsHistory(
            @Header("Authorization") authToken: String,
            @Path("storeCode") storeCode: String,
            @Path("language") language: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int)
            : Response<RestApiResponse<FreePrintsTransactionResponse>>



    /**
     * Addressed only by the numeric reward id, with no store code and no request body.
     */
    @PUT("api/v1/free-prints-qualifiable-action/{rewardId}/claim-reward")
    suspend fun claimFreePrintsReward(
            @Header("Authorization") authToken: String,
            @Path("rewardId") rewardId: Int)
            : Response<RestApiResponse<Any>>


    /**
     * shareLink fills a single path segment, and Retrofit encodes any slashes in it, so it is
     * never split into several segments.
     */
    @POST("api/v1/{storeCode}/{shareLink}")
    suspend fun postShareLink(
            @Header("Authorization") authToken: String,
            @Path("storeCode") storeCode: String,
            @Path("shareLink") shareLink: String)
            : Response<RestApiResponse<Any>>
}
