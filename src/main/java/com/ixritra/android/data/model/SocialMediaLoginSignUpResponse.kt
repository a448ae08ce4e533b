package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data model helper container for getting the data from Social Media Login in backend
 *
 * @param accessToken                  access token
 * @param refreshToken                 refresh token
 * @param hasUnlinkedAccount           is unlinked?
 * @param linkedSocialAccount          social account
 * @param user                         user
 * @param tokenExpiresAt               token expires at
 * @param token                        user token
 */
data class SocialMediaLoginSignUpResponse(

    @field:SerializedName("token_expires_at")
    var tokenExpiresAt: Long? = null,

    @field:SerializedName("access_token")
    var accessToken: String? = null,

    @field:SerializedName("refresh_token")
    var refreshToken: String? = null,

    @field:SerializedName("has_unlinked_account")
    var hasUnlinkedAccount: Boolean = false,

    @field:SerializedName("linked_social_account")
    var linkedSocialAccount: LinkedSocialAccount? = null,

    @field:SerializedName("user")
    var user: UserResponse? = null,

    @field:SerializedName("token")
    var token: String? = null
): Serializable
