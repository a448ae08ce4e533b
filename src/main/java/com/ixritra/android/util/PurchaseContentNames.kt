/*
 * Maps a cart item to its product name, empty when absent.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

object PurchaseContentNames : (CartItem) -> String {

    override fun invoke(cartItem: CartItem): String = cartItem.cartProductDetail?.productName ?: ""
}
