/*
 * Gson model that pairs a count value with a list of PbLiveImage entries.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveImages(
    @SerializedName("count")
    var count: Int,
    @SerializedName("list")
    var list: List<PbLiveImage>
)
