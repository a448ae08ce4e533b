/*
 * Covers three voucher calls, each a suspend function returning the raw Retrofit Response. They
 * list the VoucherProducts for a voucher code, claim a voucher by its code, and claim a store
 * promotion's voucher.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.ClaimVoucher
import com.ixritra.android.data.model.ClaimVoucherBody
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.VoucherProducts
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The voucher calls of VouchersRepository; each takes the Authorization header value as given. */
interface VouchersApi {

    /**
     * no-cache asks for a fresh list on each lookup; the code is a query parameter here, not a
     * path segment as in claimVoucher.
     */
    @GET("/api/v1/{storeCode}/{languageCode}/voucher/products")
    @Headers("Cache-Control: no-cache")
    suspend fun getVoucherProducts(
        @Header("Authorization") authorization: String,
        @Path("storeCode") storeCode: String,
        @Path("languageCode") languageCode: String,
        @Query("voucher_code") voucherCode: String,
    ): Response<RestApiResponse<List<VoucherProducts>>>

    /**
     * This claim has no store in the path and its answer carries no data (Void), unlike
     * claimStoreVoucher, which returns the ClaimVoucher.
     */
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    @POST("/api/v1/voucher/{voucherCode}/claim")
    suspend fun claimVoucher(
        @Header("Authorization") authorization: String,
        @Path("voucherCode") voucherCode: String,
        @Body claimVoucher: ClaimVoucherBody,
    ): Response<RestApiResponse<Void>>

    /** Claims a promotion's voucher in a store; the body names the promotion and where it was claimed from. */
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    @POST("/api/v1/{storeCode}/voucher/claim")
    suspend fun claimStoreVoucher(
        @Header("Authorization") authorization: String,
        @Path("storeCode") storeCode: String,
        @Body claimVoucher: ClaimVoucher,
    ): Response<RestApiResponse<ClaimVoucher>>
}
