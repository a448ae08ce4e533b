/*
 * Maps a cart item to its product id; a missing detail or id yields an empty string.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

object ReportOrderNowContentIds : (CartItem) -> String {
    override fun invoke(cartItem: CartItem): String {
        return cartItem.cartProductDetail?.productId ?: ""
    }
}
