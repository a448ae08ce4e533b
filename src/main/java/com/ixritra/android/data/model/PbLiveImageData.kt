/*
 * Gson model for one name/value row attached to an image, with an exif flag.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveImageData(
    @SerializedName("name")
    var name: String,
    @SerializedName("value")
    var value: String,
    @SerializedName("exif")
    var exif: Boolean
)
