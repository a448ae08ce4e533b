/*
 * Gson-mapped frame color and image strings, both nullable and defaulting to null, and
 * Java-serializable.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class FrameColor(
    @SerializedName("frame_color")
    var color: String? = null,
    @SerializedName("frame_image")
    var frameImage: String? = null
) : Serializable
