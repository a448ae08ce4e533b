package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * freePrints is the only non-null field without a default, so every construction must supply it.
 */
class CheckoutCart(
    @c_2("total_tax") val totalTax: Double? = null,
    @c_2("subtotal_with_discount") var subtotalWithDiscount: Double? = null,
    @c_2("subtotal_with_tax") var subtotalWithTax: Double? = null,
    @c_2("currency_code") val currencyCode: String? = null,
    @c_2("tax_rate") var taxRate: Double = 0.0,
    @c_2("expiry_in_seconds") val expiryInSeconds: Int = 0,
    val order: Int = 0,
    @c_2("taxable_amount") val taxableAmount: Double = 0.0,
    @c_2("free_prints") val freePrints: FreePrintsCheckout
)
