/*
 * Retrofit endpoints that read and update promotion qualifiers for a store and language at the
 * same path, using GET to read and POST to update. The Authorization value is nullable, and
 * Retrofit leaves out a header whose value is null, so both calls can be made without a user
 * token. The update reply's payload is typed Any and is not interpreted here.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.qualifier.PromotionQualifier
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface PromotionQualifierApi {

    @GET("/api/v1/{storeCode}/{language}/promotion_qualifiers")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun getPromotionQualifiers(
        @Header("Authorization") authHeader: String?,
        @Path("storeCode") storeCode: String,
        @Path("language") language: String
    ): Response<RestApiResponse<PromotionQualifier>>

    @POST("/api/v1/{storeCode}/{language}/promotion_qualifiers")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun updatePromotionQualifiers(
        @Header("Authorization") authHeader: String?,
        @Path("storeCode") storeCode: String,
        @Path("language") language: String,
        @Body requestBody: ApplyPromotionRequestBody
    ): Response<RestApiResponse<Any>>
}
