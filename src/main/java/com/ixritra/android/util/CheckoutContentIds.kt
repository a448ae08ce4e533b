/*
 * Holds a function that maps a cart item to its product id, or "" when the detail or id is null.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

private val CheckoutContentIds: (CartItem) -> String = { it.cartProductDetail?.productId ?: "" }
