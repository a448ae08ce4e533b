/*
 * Gson model of a promotional banner, where the image_url and action_url JSON keys fill the
 * camel-case properties and type is read from two string values.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class Banner(var title: String? = null,
                  var description: String? = null,
                  @SerializedName("image_url") var imageUrl: String? = null,
                  @SerializedName("action_url") var actionUrl: String? = null,
                  var type: BannerCategory? = null) {
    enum class BannerCategory {
        @SerializedName("ixritra_deal") DEALS,
        @SerializedName("ixritra_hot") HOT
    }
}
