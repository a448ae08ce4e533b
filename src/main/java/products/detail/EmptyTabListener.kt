/*
 * Tab selection listener whose three callbacks all do nothing, so attaching it adds no tab
 * behaviour.
 */
package products.detail

import com.google.android.material.tabs.TabLayout

class EmptyTabListener: TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
}
