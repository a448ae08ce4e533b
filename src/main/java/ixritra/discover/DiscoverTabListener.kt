/*
 * Turns a tab selection into a SelectTab action on the activity's view model; reselect and
 * unselect do nothing.
 */
package ixritra.discover

import com.google.android.material.tabs.TabLayout
import com.ixritra.android.page.discover.DiscoverActivity
import com.ixritra.android.page.discover.DiscoverViewModel

class DiscoverTabListener(val activity: DiscoverActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is treated as position 0.
        activity.viewModel.onAction(DiscoverViewModel.ViewAction.SelectTab(tab?.position ?: 0))
    }
}
