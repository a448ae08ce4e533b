package ixritra.discover

import com.google.android.material.tabs.TabLayout
import com.ixritra.android.page.discover.DiscoverActivity
import com.ixritra.android.page.discover.DiscoverActivityViewModel

class DiscoverTabListener(val activity: DiscoverActivity) : TabLayout.d {
    override fun a(tab: TabLayout.g?) {}

    override fun c(tab: TabLayout.g?) {}

    override fun b(tab: TabLayout.g?) {
        // A null tab selects index 0.
        activity.viewModel.updateState(DiscoverActivityViewModel.DiscoverState.TabSelected(tab?.d ?: 0))
    }
}
