/*
 * Retrofit call that fetches languages as an insertion-ordered map of nullable language lists,
 * with no RestApiResponse wrapper.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.StoreLanguage
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface LanguagesApi {

    @GET("/api/v1/languages")
    @Headers("Content-Type: application/json")
    suspend fun getLanguages(): Response<LinkedHashMap<String, List<StoreLanguage?>?>>
}
