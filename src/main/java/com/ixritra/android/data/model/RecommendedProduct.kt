package com.ixritra.android.data.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class RecommendedProduct(
        val category: List<String>?,
        val discount: JsonElement?,
        @SerializedName("image_url") val imageUrl: String?,
        @SerializedName("in_stock") val inStock: Int?,
        @SerializedName("item_id") val itemId: String?,
        val locale: String?,
        val name: String?,
        @SerializedName("original_price") val originalPrice: JsonElement?,
        val price: JsonElement?,
        @SerializedName("product_attributes") val productAttributes: ProductAttributes?,
        val url: String?
) {
    /**
     * Defaults to price, but originalPrice or discount can be passed instead. Returns 0.0 when
     * prices is not a JsonObject or any step gives null, so a missing price reads as zero.
     */
    fun getPrice(currency: String, prices: JsonElement? = price): Double =
            (prices as? JsonObject)
                    ?.get(currency)
                    ?.takeUnless { it.isJsonNull }
                    ?.asDouble
                    ?: 0.0
}
