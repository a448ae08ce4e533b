package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property has a default; priceData defaults to null.
 */
data class ProductCarouselContent(
        @c_2("show_countdown")
        var showCountdown: Boolean = false,
        @c_2("data_set")
        var productCarousels: List<ProductCarousel> = emptyList(),
        @c_2("price_data")
        var priceData: PriceData? = null
)
