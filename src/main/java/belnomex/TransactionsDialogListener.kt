/*
 * Connects the transactions screen's dialog to its view model: pressing okay dismisses the dialog
 * first, then sends LoadMoreClicked to the activity's view model.
 */
package belnomex

import com.ixritra.android.page.profile.globalshippingcredits.BelnoMexTransactionsActivity
import com.ixritra.android.shared.CustomDialogFragment

class TransactionsDialogListener(private val activity: BelnoMexTransactionsActivity) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.viewModel.onEvent(BelnoMexTransactionsViewModel.TransactionsEvent.LoadMoreClicked)
    }
}
