/*
 * Maps a cart item to its product id for joinToString, empty when absent.
 */
package com.ixritra.android.util

import com.ixritra.android.data.model.CartItem

fun ReportOrderNowContentIds(it: CartItem): String = it.cartProductDetail?.productId ?: ""
