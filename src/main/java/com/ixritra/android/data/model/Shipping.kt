/*
 * Shipping details holding a label, a description and delivery options.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only deliveryOptions is renamed, read from the JSON key rates.
 */
class Shipping(
    val label: String? = null,
    val description: String? = null,
    @field:SerializedName("rates")
    val deliveryOptions: List<DeliveryOption>? = null
)
