/*
 * Holds a function that maps a cart item to its product name, or "" when the detail or name is
 * null.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

private val CheckoutContentNames: (CartItem) -> String = { it.cartProductDetail?.productName ?: "" }
