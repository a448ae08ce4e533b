/*
 * Gson-mapped media item from a Google Photos listing; every field is nullable with a non-null
 * default, and it is Serializable so GooglePhoto can write it into a Parcel.
 */
package com.ixritra.android.data.model.googlephotos

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class GoogleMediaItem(
    @SerializedName("baseUrl") val baseUrl: String? = "",
    @SerializedName("filename") val filename: String? = "",
    @SerializedName("id") val id: String? = "",
    @SerializedName("mediaMetadata") val mediaMetadata: GoogleMediaMetadata? = GoogleMediaMetadata(),
    @SerializedName("mimeType") val mimeType: String? = "",
    @SerializedName("productUrl") val productUrl: String? = ""
) : Serializable
