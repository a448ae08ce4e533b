/*
 * Holds a long-lived token with its lifetime in seconds and its creation time in milliseconds,
 * from which isExpiring is worked out against the current clock.
 */
package com.dalnera.instagramapi.models

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class IGSession(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresInSeconds: Int,
    @SerializedName("token_type") val tokenType: String,
    var createdAtInMillis: Long = System.currentTimeMillis()
) : Serializable {

    val isExpiring: Boolean
        get() = (System.currentTimeMillis() - (createdAtInMillis + expiresInSeconds * 1000L)) > TOKEN_DURATION
}

private const val TOKEN_DURATION = 1000 * 60 * 55
