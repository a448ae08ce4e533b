/*
 * Returns each voucher code unchanged; it serves as the checkout join transform.
 */
package com.ixritra.android.util

internal object VoucherCodeIdentity : (String) -> String {
    override fun invoke(code: String) = code
}
