package com.ixritra.android.data.api

/** Requests of the social sign-in calls. Link joins a provider's token to the signed-in user. */
sealed class SocialLoginRequest {
    data class Link(
        val accessToken: String,
        val checkUnlinkedAccount: Int,
        val playToken: String?,
        val tokenExpiresAt: Long
    ) : SocialLoginRequest()
}
