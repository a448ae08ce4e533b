/*
 * Returns each voucher code unchanged; it serves as the checkout join transform.
 */
package com.ixritra.android.util

internal object VoucherCodeSelector : (String) -> String {
    override fun invoke(voucherCode: String) = voucherCode
}
