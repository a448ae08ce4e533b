/*
 * Exposes the referral program endpoints as suspend methods that return ApiResult. Each method
 * builds the Bearer Authorization value from a bare token. It then hands the Retrofit call to
 * BaseApi.apiCall, whose ApiResult it returns. The Retrofit service is created on first use
 * against BaseApi's baseUrl with a lenient Gson.
 */
package com.ixritra.android.data.api

import android.app.Application
import com.google.gson.GsonBuilder
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.memberrefferal.ReferralProgram
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

class MemberReferralApi(application: Application) : BaseApi(application) {

    /**
     * Lazy, so the client and service are built only when the first call is made. Lenient Gson
     * accepts some malformed JSON that strict parsing would reject.
     */
    private val api: ReferralProgramService by lazy {

        RestClient.getInstance(application)
            .createService(
                ReferralProgramService::class.java, GsonBuilder().setLenient()
                    .create(), baseUrl
            )
    }

    suspend fun getReferralProgram(
        token: String,
        storeCode: String,
        langCode: String
    ): ApiResult<ReferralProgram> = BaseApi.apiCall {
        // Callers pass the token without a scheme, because the Bearer prefix is added here. A
        // token that already has the prefix would end up with it twice.
        api.showReferralProgramPage(
            "Bearer $token",
            storeCode,
            langCode
        )
    }

    suspend fun updateInviteStatus(
        token: String,
        storeCode: String,
        langCode: String,
        referralCode: String
    ): ApiResult<Boolean> = BaseApi.apiCall {
        // The referral code goes in the path of a PUT with no body, and the reply payload is a
        // Boolean.
        api.createInvite(
            "Bearer $token",
            storeCode,
            langCode,
            referralCode
        )
    }

    /**
     * Retrofit interface behind this class. Only the show-page call declares a JSON content type.
     */
    interface ReferralProgramService {

        @GET("/api/v1/{storeCode}/{langCode}/referral_program/introducer/show_page")
        @Headers("Content-Type: application/json", "Cache-Control: no-cache")
        suspend fun showReferralProgramPage(
            @Header("Authorization") token: String,
            @Path("storeCode") storeCode: String,
            @Path("langCode") langCode: String
        ): Response<RestApiResponse<ReferralProgram>>

        @PUT("/api/v1/{storeCode}/{langCode}/referral_program/introducer/{referralCode}/invite")
        suspend fun createInvite(
            @Header("Authorization") token: String,
            @Path("storeCode") storeCode: String,
            @Path("langCode") langCode: String,
            @Path("referralCode") referralCode: String
        ): Response<RestApiResponse<Boolean>>
    }
}
