package com.ixritra.android.data.model.googlephotos

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c_2

/**
 * Must stay Serializable because it is written into a Parcel inside GoogleMediaItem.
 */
data class GoogleMediaMetadata(
    @c_2("creationTime") val creationTime: String? = "",
    @c_2("height") val height: Double = 0.0,
    @c_2("width") val width: Double = 0.0
) : Serializable
