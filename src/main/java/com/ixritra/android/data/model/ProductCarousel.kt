/*
 * One carousel item as Gson reads it: snake_case JSON names map onto the properties, and only
 * position has a default.
 */
package com.ixritra.android.data.model

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class ProductCarousel(
        @SerializedName("display_name")
        var displayName: String?,
        var position: Int = 0,
        var image: String?,
        var price: BigDecimal?,
        @SerializedName("action_url")
        var actionUrl: String?
)
