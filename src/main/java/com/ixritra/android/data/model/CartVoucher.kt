/*
 * Pairs a voucher code with the product it applies to, and is Serializable.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class CartVoucher(var productId: String? = null, var voucherCode: String? = null) : Serializable
