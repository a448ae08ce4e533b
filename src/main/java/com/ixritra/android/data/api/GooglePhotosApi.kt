/*
 * Queries the Google Photos Library media search endpoint for photo-only items, one page at a
 * time. A Retrofit service with 60-second connect, read and write timeouts is built lazily on
 * first use. getImagesList merges the shared photo filter with the page size and token into a JSON
 * body and sends it with a bearer token. Exceptions other than cancellation are reported and
 * turned into null.
 */
package com.ixritra.android.data.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.ixritra.android.data.model.googlephotos.GooglePhotosResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import crash.CrashReporter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class GooglePhotosApi {

    private val googlePhotosMediaApi by lazy {
        val client = OkHttpClient.Builder()
        client.connectTimeout(60, TimeUnit.SECONDS)
        client.readTimeout(60, TimeUnit.SECONDS)
        client.writeTimeout(60, TimeUnit.SECONDS)

        val builder = Retrofit.Builder()
        builder.baseUrl(ServerUrls.of("https://photoslibrary.googleapis.com/v1/"))
        val gson = Gson()
        val factory = GsonConverterFactory.create(gson)

        builder.addConverterFactory(factory)
        builder.client(client.build())
        builder.build().create(MediaSearchService::class.java)
    }

    interface MediaSearchService {
        /**
         * The leading ./ keeps the colon in mediaItems:search from being read as a URL scheme, so
         * the path resolves against the base URL.
         */
        @POST("./mediaItems:search")
        suspend fun search(@Header("Authorization") authorizationToken: String, @Body searchRequest: JsonObject): Response<GooglePhotosResponse>
    }

    // Supporting Variables
    private val searchRequestImagesFilters: JsonObject by lazy {
        val mediaTypes = JsonArray()
        mediaTypes.add(JsonPrimitive("PHOTO"))
        
        val mediaTypeFilter = JsonObject()
        mediaTypeFilter.add("mediaTypes", mediaTypes)

        val filters = JsonObject()
        filters.add("mediaTypeFilter", mediaTypeFilter)

        filters
    }

    suspend fun getImagesList(pageSize: Int, accessToken: String, pageToken: String): Response<GooglePhotosResponse>? {
        val searchRequestBody = JsonObject()
        searchRequestBody.add("filters", searchRequestImagesFilters)
        searchRequestBody.add("pageSize", JsonPrimitive(pageSize))
        searchRequestBody.addProperty("pageToken", pageToken)

        return try {
            // The token is sent with the Bearer prefix that OAuth 2.0 Authorization headers use.
            googlePhotosMediaApi.search("Bearer $accessToken", searchRequestBody)
        }
        catch (ex: CancellationException) {
            throw ex
        }
        catch (ex: Exception) {
            CrashReporter.getInstance().recordException(ex)
            null
        }
    }

}
