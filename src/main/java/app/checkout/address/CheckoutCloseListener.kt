/*
 * Closes the checkout screen when the dialog's okay action fires, by finishing the
 * CheckoutActivity given to the constructor.
 */
package app.checkout.address

import com.ixritra.android.page.checkout.CheckoutActivity
import com.ixritra.android.shared.CustomDialogFragment

/**
 * Finishes the checkout activity when dialog acknowledges.
 */
class CheckoutCloseListener(val activity: CheckoutActivity) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.finish()
    }
}
