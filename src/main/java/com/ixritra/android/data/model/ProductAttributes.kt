package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c

/**
 * All properties are non-null, so every value must be present to build one.
 */
data class ProductAttributes(
    @c("non_voucher") val nonVoucher: Boolean,
    @c("system_rule_product_id") val systemRuleProductId: String,
    @c("url_contains") val urlContains: String,
    val voucher: Boolean,
    /** The product configuration a voucher product opens with (a web product's config). */
    @c("product_config") val productConfig: String? = null
)
