/*
 * Maps a cart item to its product name; a missing detail or name yields an empty string.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

object ReportOrderNowContentNames : (CartItem) -> String {
    override fun invoke(cartItem: CartItem): String {
        return cartItem.cartProductDetail?.productName ?: ""
    }
}
