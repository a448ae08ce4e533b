/*
 * Builds a Retrofit service for the partner endpoints the first time it is needed, and exposes two
 * methods that send asynchronous requests. Each method hands the response to a callback class.
 * That class turns every outcome into one call of the caller's lambda, as an error text and a data
 * object. The service uses a Gson that serializes nulls and points at the baseUrl inherited from
 * BaseApi.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.ixritra.android.data.model.PartnerCategoryProductsResponse
import com.ixritra.android.data.model.Partners
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.api.client.RestClient
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

class PartnerApi(context: Context) : BaseApi(context) {

    /**
     * The service is created only on the first call to either public method and is then reused, so
     * baseUrl and the client are read at that moment.
     */
    private val service: Lazy<PartnerService> = lazy {
        val client = RestClient.getInstance(context)
        val gsonBuilder = GsonBuilder()
        // serializeNulls only affects what this Gson writes, not how responses are parsed.
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        client.createService(PartnerService::class.java, gson, baseUrl)
    }

    interface PartnerService {
        /**
         * The no-cache header makes any HTTP cache revalidate with the server instead of serving a
         * stored partner list.
         */
        @Headers("Cache-Control: no-cache")
        @GET("/api/v1/{storeCode}/{languageCode}/partners")
        fun getPartners(@Path("storeCode") storeCode: String, @Path("languageCode") languageCode: String) : Call<RestApiResponse<Partners>>

        /**
         * page and limit are sent as query parameters, so page 2 with limit 20 adds
         * ?page=2&limit=20 to the path.
         */
        @Headers("Cache-Control: no-cache")
        @GET("/api/v1/{storeCode}/{languageCode}/partners/{partnerId}/categories/{categoryId}")
        fun getPartnerCategoryProducts(@Path("storeCode") storeCode: String,
                                       @Path("languageCode") languageCode: String,
                                       @Path("partnerId") partnerId: Int,
                                       @Path("categoryId") categoryId: Int,
                                       @Query("page") page: Int,
                                       @Query("limit") limit: Int) : Call<RestApiResponse<PartnerCategoryProductsResponse>>
    }

    fun getPartners(storeCode: String,
                    languageCode: String,
                    callback: (String?, Any?) -> Unit) {
        // enqueue returns at once, and PartnersCallback later invokes the lambda; this is passed
        // so the callback can reach context for error messages.
        service.value.getPartners(storeCode, languageCode).enqueue(PartnersCallback(this, callback))
    }

    fun getPartnerCategoryProducts(storeCode: String,
                            languageCode: String,
                            partnerId: Int,
                            categoryId: Int,
                            page: Int,
                            limit: Int,
                            callback: (String?, Any?) -> Unit) {
        // Results reach the lambda through PartnerCategoryProductsCallback, which reports errors
        // the same way as the partners call.
        service.value.getPartnerCategoryProducts(storeCode, languageCode, partnerId, categoryId, page, limit).enqueue(PartnerCategoryProductsCallback(this, callback))
    }
}
