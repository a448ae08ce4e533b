/*
 * Gson-mapped size and source URL of one Facebook image, defaulting to zero and an empty string
 * when a field is absent.
 */
package com.ixritra.android.data.model.facebook

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class FacebookImages(
    @SerializedName("height")
    val height: Double = 0.0,

    @SerializedName("width")
    val width: Double = 0.0,

    @SerializedName("source")
    val source: String = ""
) :
    Serializable
