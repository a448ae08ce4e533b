/*
 * Groups the checkout response read by Gson: addresses, shipping, payment, cart totals and display
 * options, each null when absent.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class Checkout(
    val addresses: List<Address>? = null,
    val shipping: Shipping? = null,
    val payment: Payment? = null,
    val cart: CheckoutCart? = null,
    @SerializedName("display_options") val displayOptions: DisplayOptionsCart? = null
)
