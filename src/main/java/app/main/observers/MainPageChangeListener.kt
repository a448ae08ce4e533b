/*
 * Reacts to ViewPager2 page selection by reconfiguring the main activity's shared header. The
 * search bar, QR icon, cart icon and title depend on the selected index, and each selection is
 * then reported to the main view model as a page visit.
 */
package app.main.observers

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.ixritra.android.R
import com.ixritra.android.page.main.MainActivity

class MainPageChangeListener(
    private val activity: MainActivity
) : ViewPager2.OnPageChangeCallback() {

    /**
     * Scroll state and scroll offsets are ignored, so only a settled page selection changes the
     * header.
     */
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(positon: Int, pos: Float, posPx: Int) {
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                activity.binding.apply {
                    header.screenTitleTextView.text = ""
                    header.screenTitleTextView.visibility = View.GONE
                    header.searchBarTextView.visibility = View.VISIBLE
                    // The QR icon is shown only when the view model enables the scanner; otherwise
                    // its visibility is left as it was.
                    if (activity.mainViewModel.qrScannerEnabled) {
                        header.qrReaderImageView.visibility = View.VISIBLE
                    }
                }
            }

            2 -> {
                activity.binding.header.cartFrameLayout.visibility = View.VISIBLE
            }

            1 -> {
                activity.binding.header.cartFrameLayout.visibility = View.GONE
                activity.setActionBarTitle(activity.pagerAdapter.context.getString(R.string.main_free_prints))
            }

            else -> {
                // Only pages past the first three get their title set here
                val title = when (position) {
                    0 -> activity.pagerAdapter.context.getString(R.string.home_ixritra)
                    1 -> activity.pagerAdapter.context.getString(R.string.cart_in_your_cart_title)
                    2 -> activity.pagerAdapter.context.getString(R.string.mmab_main)
                    // Position 3 gets the pblive title, and every position from 4 up falls through
                    // to the profile account title.
                    3 -> activity.pagerAdapter.context.getString(R.string.pblive_title)
                    else -> activity.pagerAdapter.context.getString(R.string.profile_account)
                }
                activity.setActionBarTitle(title)
            }
        }

        // This runs after the when, so it makes the cart visible on pages 0, 2 and 4+. Pages 1
        // and 3 keep the GONE that setActionBarTitle set above.
        activity.binding.apply {
            if (position !in setOf(1, 3)) {
                header.cartFrameLayout.visibility = View.VISIBLE
            }
        }

        // Tracking runs after the header updates and reports the raw position for every selection,
        // including positions the when does not name.
        activity.mainViewModel.trackHomeEvent(HomeEvent.PageVisit(position))
    }
}
