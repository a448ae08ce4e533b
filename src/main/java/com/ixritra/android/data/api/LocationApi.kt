/*
 * Retrofit lookups that fetch the states of a country and the cities of a state. Both send
 * Cache-Control: no-cache and no Authorization header.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.City
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.State
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface LocationApi {

    @GET("/api/v1/country/{countryCode}/states")
    @Headers("Cache-Control: no-cache")
    suspend fun getStates(@Path(value = "countryCode") countryCode: String): Response<RestApiResponse<List<State>>>

    /**
     * The value bound to "city" fills the state segment before /cities.
     */
    @GET("/api/v1/states/{city}/cities")
    @Headers("Cache-Control: no-cache")
    suspend fun getCities(@Path(value = "city") city: String): Response<RestApiResponse<List<City>>>
}
