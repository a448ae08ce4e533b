/*
 * Handles the okay button of a referral dialog by closing the dialog first and then sending a
 * Dismiss action to the activity's view model.
 */
package app.referral

import com.ixritra.android.page.referral.ReferralActivity
import com.ixritra.android.shared.CustomDialogFragment

class DismissListener(val activity: ReferralActivity) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.viewModel.dispatch(ReferralView.ReferralAction.Dismiss)
    }
}
