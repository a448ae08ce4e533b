/*
 * Size and creation time of a Google media item; Serializable so it travels inside GoogleMediaItem
 * through a Parcel.
 */
package com.ixritra.android.data.model.googlephotos

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class GoogleMediaMetadata(
    @SerializedName("creationTime") val creationTime: String? = "",
    @SerializedName("height") val height: Double = 0.0,
    @SerializedName("width") val width: Double = 0.0
) : Serializable
