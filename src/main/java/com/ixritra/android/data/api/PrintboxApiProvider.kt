/*
 * Acts as a factory function: each invoke gets the RestClient instance and creates a new
 * ProjectApi.ProjectParamsApi service with a fixed base URL and a Gson that writes null fields.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.ixritra.android.data.api.client.RestClient

internal class PrintboxApiProvider(private val context: Context) :
    () -> ProjectApi.ProjectParamsApi {
    override fun invoke(): ProjectApi.ProjectParamsApi {
        val builder = RestClient.getInstance(context)
        val gson = GsonBuilder().serializeNulls().create()
        return builder.createService(
            ProjectApi.ProjectParamsApi::class.java,
            gson,
            ServerUrls.of("https://printbox-api.example/")
        )
    }
}
