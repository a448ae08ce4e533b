package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default; priceData defaults to null.
 */
data class ProductCarouselContent(
        @SerializedName("show_countdown")
        var showCountdown: Boolean = false,
        @SerializedName("data_set")
        var productCarousels: List<ProductCarousel> = emptyList(),
        @SerializedName("price_data")
        var priceData: PriceData? = null
)
