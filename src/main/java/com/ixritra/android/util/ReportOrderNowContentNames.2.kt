/*
 * Maps a cart item to its product name, empty when missing.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

fun ReportOrderNowContentNames(it: CartItem): String =
    it.cartProductDetail?.productName ?: ""
