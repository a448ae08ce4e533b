/*
 * Cart data that Gson maps from snake_case keys: currency, free prints, discounted subtotal, free
 * shipping tier threshold and info URL, and the cart items.
 */
package com.ixritra.android.data.model

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

class Cart(@SerializedName("currency_code") var currencyCode: String? = "",
           @SerializedName("free_prints") var freePrints: CartFreePrints? = null,
           @SerializedName("subtotal_with_discount") var subTotalWithDiscount: BigDecimal = BigDecimal(0.0),
           @SerializedName("free_shipping_tier_threshold") var freeShippingTierThreshold: Double? = 0.0,
           @SerializedName("free_shipping_tier_info_url") var freeShippingTierInfoUrl: String? = null,
           @SerializedName("cart_items") var cartItems: List<CartItem> = emptyList(),
           var id: String? = null)
