/*
 * Gson model for one image, read from snake_case JSON keys: its uuid, its thumbnail and print
 * strings, the user it belongs to, its name/value data rows, and two Long timestamps.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveImage(
    @SerializedName("uuid")
    var uuid: String,
    @SerializedName("image")
    var pbLiveImageOption: PbLiveImageOptionUrl,
    @SerializedName("user")
    var pbLiveUser: PbLiveUser,
    @SerializedName("data")
    var pbLiveImageData: List<PbLiveImageData>,
    @SerializedName("taken_at")
    var takenAt: Long,
    @SerializedName("created_at")
    var createdAt: Long
)
