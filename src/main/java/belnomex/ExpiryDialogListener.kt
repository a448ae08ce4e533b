/*
 * Connects the expiry screen's dialog to its view model: pressing okay dismisses the dialog first,
 * then sends ConfirmClicked.
 */
package belnomex

import com.ixritra.android.page.profile.globalshippingcredits.BelnoMexExpiryActivity
import com.ixritra.android.shared.CustomDialogFragment

class ExpiryDialogListener(private val activity: BelnoMexExpiryActivity) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.viewModel.onEvent(BelnoMexExpiryViewModel.ExpiryEvent.ConfirmClicked)
    }
}
