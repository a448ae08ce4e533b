/*
 * Gson model for an add-to-cart reply that holds a required cart redirect URL and an optional
 * cart, which is null when absent.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName
import com.ixritra.android.data.model.Cart

data class AddToCartResponse(
    @SerializedName("redirect_to_cart_url")
    val redirectToCartUrl: String,
    val cart: Cart? = null
)
