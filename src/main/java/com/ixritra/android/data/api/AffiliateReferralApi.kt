/*
 * Retrofit endpoint that posts a user id as a form field to the referral path of the partner named
 * by affiliateCode. It sends no Authorization header and returns the QR read result inside
 * RestApiResponse.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.QrReadResponse
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AffiliateReferralApi {

    @Headers("Cache-Control: no-cache")
    @FormUrlEncoded
    @POST("/api/v1/partners/{affiliateCode}/referral")
    suspend fun getAffiliateReferral(
        @Path("affiliateCode") affiliateCode: String,
        @Field("user_id") userId: String
    ): Response<RestApiResponse<QrReadResponse>>
}
