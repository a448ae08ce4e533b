/*
 * Exposes voucher claiming as an asynchronous call. The Retrofit service is built lazily on first
 * use with a Gson that serializes nulls. Each claim is enqueued with a VoucherClaimCallback, which
 * turns the outcome into a message or the returned ClaimVoucher.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.ixritra.android.data.model.ClaimVoucher
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.api.client.RestClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

class VoucherApi(context: Context) : BaseApi(context) {

    private val service: VoucherService by lazy {
        RestClient.getInstance(context).createService(VoucherService::class.java, GsonBuilder().serializeNulls().create(), baseUrl)
    }

    interface VoucherService {
        /**
         * The leading slash makes the path resolve from the host root, so any path segment in
         * baseUrl is dropped.
         */
        @Headers("Content-Type: application/json", "Cache-Control: no-cache")
        @POST("/api/v1/{storeCode}/voucher/claim")
        fun claimVoucher(
            @Header("Authorization") authorization: String,
            @Path("storeCode") storeCode: String,
            @Body claimVoucher: ClaimVoucher
        ): Call<RestApiResponse<ClaimVoucher>>
    }

    fun claimVoucher(authorization: String, storeCode: String, claimVoucher: ClaimVoucher, callback: (String?, Any?) -> Unit) {
        val call = service.claimVoucher(authorization, storeCode, claimVoucher)
        call.enqueue(VoucherClaimCallback(this, callback))
    }
}
