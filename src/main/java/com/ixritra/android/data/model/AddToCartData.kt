/*
 * Holds the cart returned after an item is added. Gson fills it from snake_case JSON keys into
 * nullable properties, and free prints and cart items reuse the nested types of AddToCartMutation.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import com.ixritra.android.AddToCartMutation

/**
 * Every property is nullable, so a key that is absent or null in the JSON leaves that property
 * null. id has no annotation, so Gson matches it by its own name.
 */
data class AddToCartData(
    val id: Int?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("user_id") val userId: Int?,
    @SerializedName("store_id") val storeId: Int?,
    @SerializedName("email") val email: String?,
    @SerializedName("currency_code") val currencyCode: String?,
    @SerializedName("total_quantity") val totalQuantity: Int?,
    @SerializedName("total_tax") val totalTax: Double?,
    @SerializedName("total_discount") val totalDiscount: Double?,
    @SerializedName("subtotal") val subtotal: Double?,
    @SerializedName("subtotal_with_discount") val subtotalWithDiscount: Double?,
    @SerializedName("subtotal_with_tax") val subtotalWithTax: Double?,
    @SerializedName("is_guest") val isGuest: Boolean?,
    @SerializedName("customer_note") val customerNote: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("deleted_at") val deletedAt: String?,
    @SerializedName("free_prints") val freePrints: AddToCartMutation.FreePrints?,
    @SerializedName("cart_items") val cartItems: List<AddToCartMutation.CartItem>?
)
