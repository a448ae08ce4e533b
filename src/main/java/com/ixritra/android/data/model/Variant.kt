/*
 * Models a product variant read by Gson, with two fields taken from snake_case keys, and copies
 * itself together with its attribute values.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class Variant(
    val sku: String? = null,
    val attributeValues: List<VariantAttributeValue>? = null,
    @SerializedName("unit_price") var unitPrice: Double? = null,
    @SerializedName("free_shipping_tier_enabled") var freeShippingTierEnabled: Boolean = false
) : DeepCopy<Variant> {
    override fun deepCopy(): Variant {
        var newAttributeValues = mutableListOf<VariantAttributeValue>()
        attributeValues?.forEach {
            newAttributeValues.add(it.deepCopy())
        }
        // A null attributeValues list becomes an empty list in the copy.
        return Variant(sku, newAttributeValues, unitPrice, freeShippingTierEnabled)
    }
}
