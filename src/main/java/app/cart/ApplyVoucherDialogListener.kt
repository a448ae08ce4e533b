/*
 * Handles the dialog's OK button: it claims the typed voucher code through the view model, then
 * closes the dialog.
 */
package app.cart

import com.ixritra.android.page.cart.ApplyVoucherActivity
import com.ixritra.android.shared.CustomDialogFragment

class ApplyVoucherDialogListener(private val activity: ApplyVoucherActivity) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(customDialogFragment: CustomDialogFragment) {
        // The code is read from the edit text before the dialog is dismissed.
        val voucherCode = activity.binding.voucherEditText.text.toString()
        activity.viewModel.claimVoucher(voucherCode, true)
        activity.dismissDialogIfShowing()
    }
}
