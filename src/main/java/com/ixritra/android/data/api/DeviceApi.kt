/*
 * Declares a Retrofit interface that fetches the mobile app config by version and device, and
 * builds a service for it from the shared REST client.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.AppConfig
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class DeviceApi(context: Context) : BaseApi(context) {

    /**
     * Built lazily, so the client and Gson are created only on first access. The Gson serializes
     * nulls and the service targets baseUrl.
     */
    private val appConfigRestApi: AppConfigApi by lazy {
        val apiClientFactory = RestClient.getInstance(context)
        val gson = GsonBuilder().serializeNulls().create()
        apiClientFactory.createService(AppConfigApi::class.java, gson, baseUrl)
    }

    interface AppConfigApi {
        @GET("/api/v1/mobile/appconfig/")
        fun getAppConfig(@Query("version") version: String,
                         @Query("device") device: String): Call<RestApiResponse<AppConfig>>
    }
}
