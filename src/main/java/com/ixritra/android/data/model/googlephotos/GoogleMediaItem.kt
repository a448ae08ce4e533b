package com.ixritra.android.data.model.googlephotos

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c_2

/**
 * Must stay Serializable because GooglePhoto writes it into a Parcel with writeSerializable.
 */
data class GoogleMediaItem(
    @c_2("baseUrl") val baseUrl: String? = "",
    @c_2("filename") val filename: String? = "",
    @c_2("id") val id: String? = "",
    @c_2("mediaMetadata") val mediaMetadata: GoogleMediaMetadata? = GoogleMediaMetadata(),
    @c_2("mimeType") val mimeType: String? = "",
    @c_2("productUrl") val productUrl: String? = ""
) : Serializable
