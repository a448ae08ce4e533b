/*
 * Function object that returns the voucher code it receives, unchanged.
 */
package com.ixritra.android.util

object PurchaseVoucherCodeIdentity : (String) -> String {
    override fun invoke(voucherCode: String): String = voucherCode
}
