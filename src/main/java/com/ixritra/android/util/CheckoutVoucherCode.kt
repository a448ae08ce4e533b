/*
 * Holds an identity function that returns the voucher code string unchanged.
 */
package com.ixritra.android.util

private val CheckoutVoucherCode: (String) -> String = { it }
