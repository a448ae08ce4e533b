/*
 * Switches the collapsing toolbar title as the app bar scrolls: it shows the fragment's voucher
 * code only when fully collapsed and a single blank space otherwise.
 */
package app.affiliate.ui

import com.google.android.material.appbar.AppBarLayout
import com.ixritra.android.page.affiliate.AffiliateInformationFragment

class AffiliateAppBarListener(private val fragment: AffiliateInformationFragment)
    : AppBarLayout.OnOffsetChangedListener {
    private var titleShown = true
    /**
     * -1 means the scroll range has not yet been read; it is cached from the first callback.
     */
    private var totalScrollRange = -1

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
       if (totalScrollRange == -1)  {
           totalScrollRange = appBarLayout.totalScrollRange
       }
        // With a range of 300, an offset of -300 gives 0, which means fully collapsed.
        val offset = totalScrollRange + verticalOffset
       if (offset == 0) {
           fragment.binding.collapsingToolbar.title = fragment.affiliateInformationViewModel.voucherCode
           titleShown = true
       }  else if (titleShown)  {
           fragment.binding.collapsingToolbar.title = " "
           titleShown = false
       }
    }
}
