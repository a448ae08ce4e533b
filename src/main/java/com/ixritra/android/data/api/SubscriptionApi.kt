package com.ixritra.android.data.api

import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface SubscriptionApi {
    /**
     * A null authToken makes Retrofit omit the Authorization header. The data is a list of
     * BelnoMex, not a single entry.
     */
    @GET("/api/v1/{storeCode}/{language}/userSubscriptions")
    @Headers("Cache-Control: no-cache")
    suspend fun getUserSubscriptions(
        @Header("Authorization") authToken: String?,
        @Path(value = "storeCode") storeCode: String,
        @Path(value = "language") language: String
    ): Response<RestApiResponse<List<BelnoMex>>>
}
