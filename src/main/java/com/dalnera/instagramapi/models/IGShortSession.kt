/*
 * Holds the short-lived token and user id from the code exchange; either may be null.
 */
package com.dalnera.instagramapi.models

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class IGShortSession(
    @SerializedName("access_token")
    var accessToken: String? = null,

    @SerializedName("user_id")
    var userId: String? = null
) : Serializable
