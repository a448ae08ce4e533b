/*
 * Callable with no arguments that makes the fragment reload its vouchers.
 */
package com.ixritra.android.page.affiliate

class RefreshVouchersAction(private val fragment: AffiliateInformationFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadVouchers()
    }
}
