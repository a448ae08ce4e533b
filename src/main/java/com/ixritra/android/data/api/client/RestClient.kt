/*
 * Extends ApiClientBase, sets its locale manager from the app repository, and builds Retrofit
 * services that send calls through the base class's HTTP client builder.
 */
package com.ixritra.android.data.api.client

import android.content.Context
import app.di.ServiceLocator
import app.network3.ApiClientBase
import app.ui2.LazyHolder
import com.google.gson.Gson
import com.ixritra.android.PBApplication
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestClient(context: Context) : ApiClientBase(context) {

    init {
        val locator = ServiceLocator
        // Only a PBApplication works here; any other Context fails with ClassCastException during
        // construction.
        val application = context as PBApplication
        localeManager = locator.provideAppRepository(application).localeProvider.get()
    }

    /**
     * Each call builds a new Retrofit and a new HTTP client from the shared builder; toHttpUrl
     * throws IllegalArgumentException if serverURL is not a valid HTTP URL.
     */
    fun <T> createService(c: Class<T>, gson: Gson, serverURL: String): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(serverURL.toHttpUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callFactory(httpClientBuilder.build())
            .build()

        return retrofit.create(c)!!
    }

    companion object : LazyHolder<RestClient, Context>(::RestClient)

}
