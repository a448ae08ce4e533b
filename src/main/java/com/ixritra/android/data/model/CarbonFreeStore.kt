/*
 * Gson-mapped data pairing an amount with shipping method names, read from the "amount" and
 * "shipping_methods" keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class CarbonFreeStore(
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("shipping_methods")
    val shippingMethods: List<String>
)
