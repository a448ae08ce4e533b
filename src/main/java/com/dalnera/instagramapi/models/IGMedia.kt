package com.dalnera.instagramapi.models

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * One item of the user's media, with the fields that getMediaForUser asks for. A carousel lists
 * its items under children.
 */
data class IGMedia(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("username")
    var username: String? = null,

    @SerializedName("caption")
    var caption: String? = null,

    @SerializedName("media_type")
    var media_type: String? = null,

    @SerializedName("media_url")
    var media_url: String? = null,

    @SerializedName("thumbnail_url")
    var thumburl: String? = null,

    @SerializedName("children")
    var children: IGMediaChildren? = null
) : Serializable

/** The items of a carousel. */
data class IGMediaChildren(
    @SerializedName("data")
    var data: List<IGMedia>? = null
) : Serializable
