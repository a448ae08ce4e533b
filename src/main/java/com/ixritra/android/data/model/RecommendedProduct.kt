package com.ixritra.android.data.model

import com.google.gson.JsonElement as i
import com.google.gson.JsonObject as k
import com.google.gson.annotations.SerializedName as c

data class RecommendedProduct(
        val category: List<String>?,
        val discount: i?,
        @c("image_url") val imageUrl: String?,
        @c("in_stock") val inStock: Int?,
        @c("item_id") val itemId: String?,
        val locale: String?,
        val name: String?,
        @c("original_price") val originalPrice: i?,
        val price: i?,
        @c("product_attributes") val productAttributes: ProductAttributes?,
        val url: String?
) {
    /**
     * Defaults to price, but originalPrice or discount can be passed instead. Returns 0.0 when
     * prices is not a k or any step gives null, so a missing price reads as zero.
     */
    fun getPrice(currency: String, prices: i? = price): Double =
            (prices as? k)
                    ?.get(currency)
                    ?.takeUnless { it.isJsonNull }
                    ?.asDouble
                    ?: 0.0
}
