/*
 * Retrofit interface with a single search call that takes no Authorization header and returns a
 * SearchApiResponse.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApi {
    /**
     * Language is fixed to en in the path rather than passed in; limit, offset, query and search
     * type are always sent.
     */
    @GET("api/v1/{storeCode}/en/search")
    suspend fun search(
            @Path("storeCode") storeCode: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("query_param") queryParam: String,
            @Query("search_type") searchType: String
    ): Response<RestApiResponse<SearchApiResponse>>
}
