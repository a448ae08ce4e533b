/*
 * Retrofit calls that list the partners for a store and language and page through one partner
 * category's products. Neither call sends an Authorization header, and both send Cache-Control:
 * no-cache.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.PartnerCategoryProductsResponse
import com.ixritra.android.data.model.Partners
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface PartnersApi {

    @GET("/api/v1/{storeCode}/{languageCode}/partners")
    @Headers("Cache-Control: no-cache")
    suspend fun getPartners(
        @Path(value = "storeCode") storeCode: String,
        @Path(value = "languageCode") languageCode: String
    ): Response<RestApiResponse<Partners>>

    /**
     * partnerId and categoryId are Ints that Retrofit writes into the path as text. page and limit
     * are non-null, so both are always sent. The data type is nullable, so a reply without data
     * still parses.
     */
    @GET("/api/v1/{storeCode}/{languageCode}/partners/{partnerId}/categories/{categoryId}")
    @Headers("Cache-Control: no-cache")
    suspend fun getPartnerCategoryProducts(
        @Path(value = "storeCode") storeCode: String,
        @Path(value = "languageCode") languageCode: String,
        @Path(value = "partnerId") partnerId: Int,
        @Path(value = "categoryId") categoryId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Response<RestApiResponse<PartnerCategoryProductsResponse?>>
}
