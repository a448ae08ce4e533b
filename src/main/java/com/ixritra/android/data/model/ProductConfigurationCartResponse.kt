/*
 * Holds the cart redirect URL returned after adding a configured product.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class ProductConfigurationCartResponse(
    @SerializedName("redirect_to_cart_url")
    var redirectToCartUrl: String? = null
)
