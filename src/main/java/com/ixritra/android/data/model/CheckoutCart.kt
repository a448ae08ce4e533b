/*
 * Holds the checkout cart totals read by Gson, mapping snake_case JSON keys to fields.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only freePrints has no default, so it must be passed whenever the constructor is called
 * directly.
 */
class CheckoutCart(
    @SerializedName("total_tax") val totalTax: Double? = null,
    @SerializedName("subtotal_with_discount") var subtotalWithDiscount: Double? = null,
    @SerializedName("subtotal_with_tax") var subtotalWithTax: Double? = null,
    @SerializedName("currency_code") val currencyCode: String? = null,
    @SerializedName("tax_rate") var taxRate: Double = 0.0,
    @SerializedName("expiry_in_seconds") val expiryInSeconds: Int = 0,
    val order: Int = 0,
    @SerializedName("taxable_amount") val taxableAmount: Double = 0.0,
    @SerializedName("free_prints") val freePrints: FreePrintsCheckout
)
