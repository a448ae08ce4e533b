package com.ixritra.android.data.model

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field except position is nullable, so consumers must handle absent values.
 */
data class ProductCarousel(
        @c_2("display_name")
        var displayName: String?,
        var position: Int = 0,
        var image: String?,
        var price: BigDecimal?,
        @c_2("action_url")
        var actionUrl: String?
)
