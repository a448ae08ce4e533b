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
        // Stops the refresh spinner and hides the list behind the loading view before leaving for
        // the main screen.
        fragment.binding.swipeRefreshLayout.isRefreshing = false
        fragment.binding.voucherListView.visibility = View.GONE
        fragment.binding.loadingView.visibility = View.VISIBLE
        val intent = MainActivity.IntentFactory.createIntent(fragment.requireContext())
        fragment.startActivity(intent)
        // Dismissed only after the activity start has been requested.
        dialog.dismiss()
    }

}
