/*
 * Gson model with two read-only strings, read from the thumbnail and print JSON keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveImageOptionUrl(
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("print")
    val print: String
)
