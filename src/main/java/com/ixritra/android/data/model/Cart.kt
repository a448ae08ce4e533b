package com.ixritra.android.data.model

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as JsonKey

class Cart(@JsonKey("currency_code") var currencyCode: String? = "",
           @JsonKey("free_prints") var freePrints: CartFreePrints? = null,
           @JsonKey("subtotal_with_discount") var subTotalWithDiscount: BigDecimal = BigDecimal(0.0),
           @JsonKey("free_shipping_tier_threshold") var freeShippingTierThreshold: Double? = 0.0,
           @JsonKey("free_shipping_tier_info_url") var freeShippingTierInfoUrl: String? = null,
           @JsonKey("cart_items") var cartItems: List<CartItem> = emptyList(),
           var id: String? = null)
