package com.ixritra.android.data.api

import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

/** The profile update that UserRepository.updateUser sends for the user of the given store. */
interface StoreInfoApi {

    @Headers("Content-Type: application/json")
    @PUT("/api/v1/{storeCode}/user/update")
    suspend fun updateStoreInfo(
        @Header("Authorization") authToken: String,
        @Path("storeCode") store: String,
        @Body userInfo: UpdateUserInfoRequestBody
    ): Response<RestApiResponse<Unit>>
}
