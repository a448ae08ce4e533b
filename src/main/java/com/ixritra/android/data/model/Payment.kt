package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Payment details: a label, a description and the available payment methods.
 */
class Payment(
    val label: String? = null,
    val description: String? = null,
    @field:SerializedName("options")
    val paymentMethods: List<PaymentMethod>? = null
)
