/*
 * Handles the dialog's OK button. It stops the refresh spinner, hides the voucher list behind its
 * shimmer placeholder, opens the main activity at its default tab, then dismisses the dialog.
 */
package app.affiliate.ui

import android.view.View
import com.ixritra.android.page.affiliate.AffiliateInformationFragment
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.CustomDialogFragment

class AffiliateDialogCallback(private val fragment: AffiliateInformationFragment) :
    CustomDialogFragment.OkayListener {

    override fun onOkayClicked(
        dialog: CustomDialogFragment
    ) {
        fragment.binding.swipeRefresh.isRefreshing = false
        fragment.binding.voucherRecyclerView.visibility = View.GONE
        fragment.binding.affiliateVouchersCellShimmerLayout.visibility = View.VISIBLE
        // requireContext throws if the fragment is no longer attached.
        val intent = MainActivity.IntentFactory.createIntent(fragment.requireContext(), selectTab = MainActivity.DEFAULT_INDEX)
        fragment.startActivity(intent)
        dialog.dismiss()
    }

}
