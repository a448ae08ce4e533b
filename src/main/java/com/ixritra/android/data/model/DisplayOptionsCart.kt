package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * No defaults, so all three flags must be given on construction.
 */
data class DisplayOptionsCart(
    @c_2("billing_address") val billingAddress: Boolean,
    @c_2("billing_shipping_address") val billingShippingAddress: Boolean,
    val shipping: Boolean
)
