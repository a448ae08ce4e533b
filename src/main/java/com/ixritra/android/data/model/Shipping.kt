package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only deliveryOptions carries a key annotation, and its wire name is rates.
 */
class Shipping(
    val label: String? = null,
    val description: String? = null,
    @field:c_2("rates")
    val deliveryOptions: List<DeliveryOption>? = null
)
