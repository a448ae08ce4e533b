/*
 * Retrofit endpoints that create, update, delete and list a user's stored addresses within one
 * store. Each call takes the full Authorization header value and puts the store code in the path.
 * Each call returns the Retrofit Response around RestApiResponse, so the caller checks the HTTP
 * status and unwraps the payload itself. Create and update send the Address as a JSON body, while
 * delete and list send no body.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AddressApi {

    @POST("/api/v1/{storeCode}/address/store")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun storeAddress(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Body address: Address
    ): Response<RestApiResponse<Address>>

    /**
     * The addressId path segment selects which stored address is replaced, and the body carries
     * its new values.
     */
    @PUT("/api/v1/{storeCode}/address/update/{addressId}")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    suspend fun updateAddress(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Path("addressId") addressId: String,
        @Body address: Address
    ): Response<RestApiResponse<Address>>

    /**
     * The reply payload is only a Boolean, not the deleted address.
     */
    @Headers("Cache-Control: no-cache")
    @DELETE("/api/v1/{storeCode}/address/delete/{addressId}")
    suspend fun deleteAddress(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String,
        @Path("addressId") addressId: String
    ): Response<RestApiResponse<Boolean>>

    @Headers("Cache-Control: no-cache")
    @GET("/api/v1/{storeCode}/addresses")
    suspend fun getAddresses(
        @Header("Authorization") authHeader: String,
        @Path("storeCode") storeCode: String
    ): Response<RestApiResponse<List<Address>>>

}
