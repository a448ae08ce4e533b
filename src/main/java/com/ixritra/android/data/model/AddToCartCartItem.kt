/*
 * Holds one cart item as Gson parses it from JSON, with each snake_case key mapped to a camelCase
 * property through SerializedName.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so missing keys become null. Prices and subtotals are Double, but
 * customPrice, taxAmount, totalDiscount, totalUpgrade and the weights are Int, so a fractional
 * JSON value in those fields makes Gson throw. Timestamps stay unparsed strings.
 */
data class AddToCartCartItem(
    val id: Int?,
    @SerializedName("hash_key")
    val hashKey: String?,
    @SerializedName("cart_id")
    val cartId: Int?,
    @SerializedName("cart_itemable_id")
    val cartItemableId: Int?,
    @SerializedName("cart_itemable_type")
    val cartItemableType: String?,
    @SerializedName("unit_price")
    val unitPrice: Double?,
    @SerializedName("custom_price")
    val customPrice: Int?,
    @SerializedName("tax_amount")
    val taxAmount: Int?,
    @SerializedName("total_discount")
    val totalDiscount: Int?,
    @SerializedName("total_upgrade")
    val totalUpgrade: Int?,
    val subtotal: Double?,
    @SerializedName("subtotal_with_tax")
    val subtotalWithTax: Double?,
    @SerializedName("subtotal_with_discount")
    val subtotalWithDiscount: Double?,
    val quantity: Int?,
    @SerializedName("unit_weight")
    val unitWeight: Int?,
    @SerializedName("total_weight")
    val totalWeight: Int?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("deleted_at")
    val deletedAt: String?
)
