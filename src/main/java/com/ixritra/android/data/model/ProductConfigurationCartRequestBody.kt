package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * The sku stays null until a variant matches, and generateAddToCartRequestBody returns null in
 * that case.
 */
data class ProductConfigurationCartRequestBody(
    @SerializedName("product_code")
    var productCode: String? = null,
    var platform: String = "mobile",
    var steps: MutableList<Step>? = null,
    var sku: String? = null
) {

    /* value holds either a step's text or its selected option id */
    data class Step(
        val code: String? = null,
        val value: Any? = null
    )
}
