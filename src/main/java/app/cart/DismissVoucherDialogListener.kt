/*
 * Handles a selection in the voucher dialog by only closing the dialog.
 */
package app.cart

import com.ixritra.android.page.cart.ApplyVoucherActivity
import com.ixritra.android.shared.CustomDialogFragment

class DismissVoucherDialogListener(private val activity: ApplyVoucherActivity) : CustomDialogFragment.SelectionListener {
    override fun onSelected(customDialogFragment: CustomDialogFragment) {
        // It takes no other action.
        activity.dismissDialogIfShowing()
    }
}
