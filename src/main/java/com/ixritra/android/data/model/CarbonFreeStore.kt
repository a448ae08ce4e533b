package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Both fields are non-null and have no defaults, so both JSON keys must be supplied.
 */
data class CarbonFreeStore(
    @JsonKey("amount")
    val amount: Float,
    @JsonKey("shipping_methods")
    val shippingMethods: List<String>
)
