package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are non-null, so every value must be present to build one.
 */
data class ProductAttributes(
    @SerializedName("non_voucher") val nonVoucher: Boolean,
    @SerializedName("system_rule_product_id") val systemRuleProductId: String,
    @SerializedName("url_contains") val urlContains: String,
    val voucher: Boolean,
    /** The product configuration a voucher product opens with (a web product's config). */
    @SerializedName("product_config") val productConfig: String? = null
)
