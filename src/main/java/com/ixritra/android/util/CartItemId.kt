/*
 * Function object giving a cart item's product id, or empty without product detail.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

internal object CartItemId : (CartItem) -> CharSequence {
    override fun invoke(cartItem: CartItem): CharSequence = cartItem.cartProductDetail?.productId ?: ""
}
