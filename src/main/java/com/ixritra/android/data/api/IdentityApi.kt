/*
 * Retrofit call that requests an identity-service JWT, sending only the Authorization header.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

interface IdentityApi {
    /**
     * The data is typed Any, so Gson yields untyped maps or lists.
     */
    @POST("/api/v1/request-identity-service-jwt")
    suspend fun requestIdentityServiceJwt(
        @Header("Authorization") auth: String
    ): Response<RestApiResponse<Any>>
}
