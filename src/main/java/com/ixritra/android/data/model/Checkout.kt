package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every section is nullable; callers must handle any part being absent.
 */
data class Checkout(
    val addresses: List<Address>? = null,
    val shipping: Shipping? = null,
    val payment: Payment? = null,
    val cart: CheckoutCart? = null,
    @c_2("display_options") val displayOptions: DisplayOptionsCart? = null
)
