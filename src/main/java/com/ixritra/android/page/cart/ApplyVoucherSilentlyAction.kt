/*
 * Turns a two-string callback (cart item key, then code) into a call to applyVoucherSilently on
 * the activity's view model.
 */
package com.ixritra.android.page.cart

class ApplyVoucherSilentlyAction(
    private val activity: ApplyVoucherActivity
) : Function2<String, String, Unit> {
    override fun invoke(item: String, code: String) {

        activity.viewModel.applyVoucherSilently(
            presentVoucherCode = code,
            cartItemHashKey = item
        )
    }

}
