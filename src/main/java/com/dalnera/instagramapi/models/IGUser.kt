/*
 * Holds a user's id, username and media count as Gson-mapped strings, each of them nullable.
 */
package com.dalnera.instagramapi.models

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class IGUser(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("media_count")
    var media_count: String? = null


) : Serializable
