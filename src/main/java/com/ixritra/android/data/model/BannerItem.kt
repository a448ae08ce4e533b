/*
 * Holds one banner's fields as Gson reads them, mapping the snake_case action_url and image_url
 * keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class BannerItem (
    @SerializedName("action_url")
    var actionUrl: String?,
    var description: String?,
    var id: Int?,
    @SerializedName("image_url")
    var imageUrl: String?,
    var position: String?,
    var title: String?,
    var type: String?
)
