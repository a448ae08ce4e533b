/*
 * Function object giving a cart item's product name, or empty without product detail.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

internal object CartItemName : (CartItem) -> CharSequence {
    override fun invoke(cartItem: CartItem): CharSequence = cartItem.cartProductDetail?.productName ?: ""
}
