/*
 * Cart display flags read from JSON. The snake_case keys map to billingAddress and
 * billingShippingAddress, and shipping keeps its own name.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class DisplayOptionsCart(
    @SerializedName("billing_address") val billingAddress: Boolean,
    @SerializedName("billing_shipping_address") val billingShippingAddress: Boolean,
    val shipping: Boolean
)
