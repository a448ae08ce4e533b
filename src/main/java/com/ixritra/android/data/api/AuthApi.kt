/*
 * Retrofit interface for account calls: requesting a password reset, exchanging a social-media
 * access token, and revoking a social link. Each method is a suspend function that returns the raw
 * Retrofit Response, so callers check the HTTP status and unwrap RestApiResponse themselves. The
 * store code is filled into every path, and password reset also takes the language code.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.SocialMediaLoginSignUpResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    @POST("/api/v1/{storeCode}/{languageCode}/forgotpassword")
    suspend fun forgotPassword(@Path("storeCode") storeCode: String,
                               @Path("languageCode") languageCode: String,
                               @Body resetPassword: ResetPasswordBody): Response<RestApiResponse<String>>

    /**
     * Authorization is nullable here, and Retrofit leaves out a header whose value is null, so
     * this call can go out with no Authorization header; the social network name is a path
     * segment.
     */
    @Headers("Cache-Control: no-cache", "Content-Type: application/json")
    @POST("/api/v1/{storeCode}/sociallogin/{socialMedia}/authenticate")
    suspend fun authenticateSocialLogin(@Header("Authorization") authorization: String?,
                                        @Path("socialMedia") socialMedia: String,
                                        @Path("storeCode") storeCode: String,
                                        @Body body: LoginSignUpBody): Response<RestApiResponse<SocialMediaLoginSignUpResponse>>

    @DELETE("/api/v1/{storeCode}/sociallogin/{socialMedia}/revoke")
    @Headers("Cache-Control: no-cache", "Content-Type: application/json")
    suspend fun revokeSocialLogin(@Header("Authorization") authorization: String,
                                  @Path("socialMedia") socialMedia: String,
                                  @Path("storeCode") storeCode: String): Response<RestApiResponse<Any?>>

    data class ResetPasswordBody(
            @SerializedName("email") val email: String
    )

    /**
     * The unlinked-account check is sent as an Int rather than a Boolean, and country code may be
     * null.
     */
    data class LoginSignUpBody(
            @SerializedName("check_has_unlinked_account") val checkUnlinkedAccount: Int,
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("token_expires_at") val tokenExpiresAt: Long,
            @SerializedName("country_code") val countryCode: String?
    )
}
