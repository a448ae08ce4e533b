/*
 * Keeps a TabLayout and a RecyclerView in step. Tapping a tab smooth-scrolls the list to the item
 * at that tab's index, and scrolling the list selects the tab at the first visible item's index.
 * Two flags stop each direction from triggering the other: tabSelectPending mutes scroll-driven
 * selection until a tab-driven scroll goes idle, and suppressScroll makes the next selection
 * callback skip scrolling. attach wires everything up and should run once, after the adapter is
 * set.
 */
package app.support

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

class RecyclerTabSync(
    private val recyclerView: RecyclerView,
    private val tabLayout: TabLayout,
    private val tabCount: Int,
    private val tabConfigurator: (tab: TabLayout.Tab, position: Int) -> Unit,
    private val tabListener: TabLayout.OnTabSelectedListener?
) {

    /**
     * One scroller is reused for every tap; only its target position changes.
     */
    private val smoothScroller: TabSmoothScroller = TabSmoothScroller(recyclerView.context)
    private val observeAdapter: Boolean = true
    private var adapterObserver: RecyclerView.AdapterDataObserver? = null

    // Set when the tab change comes from scrolling the list, so the selection does not scroll it again
    private var suppressScroll: Boolean = false

    fun attach() {
        if (observeAdapter && recyclerView.adapter != null) {
            // Any adapter change rebuilds the tabs, always tabCount of them whatever the adapter's
            // size.
            adapterObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    populateTabs()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    populateTabs()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    populateTabs()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    populateTabs()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    populateTabs()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    populateTabs()
                }
            }
            recyclerView.adapter!!.registerAdapterDataObserver(
                adapterObserver!!
            )
        }

        recyclerView.addOnScrollListener(ScrollSyncListener())

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // When onScrolled selects the tab that is already selected, the callback arrives
                // here rather than in onTabSelected. The flag must be cleared here too, or it
                // would swallow the next real tap.
                suppressScroll = false
                tabListener?.onTabReselected(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!suppressScroll) {
                    smoothScroller.targetPosition = tab?.position ?: 0
                    // Set before the scroll starts so that onScrolled, which fires throughout this
                    // scroll, does not select tabs for items passing by.
                    tabSelectPending = true
                    recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
                    tabListener?.onTabSelected(tab)
                } else {
                    // A selection made by onScrolled only consumes the flag: the list is not
                    // scrolled and tabListener gets no onTabSelected.
                    suppressScroll = false
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabListener?.onTabUnselected(tab)
            }
        })

        populateTabs()
    }

    private inner class ScrollSyncListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Any scroll coming to rest turns syncing tabs from scroll position back on.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) tabSelectPending = false
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!tabSelectPending && recyclerView.layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
                // Set before selectTab, whose selection callback runs during that call and then
                // skips scrolling.
                suppressScroll = true
                tabLayout.setScrollPosition(firstVisibleItemPosition, 0f, true, true)
                tabLayout.selectTab(tabLayout.getTabAt(firstVisibleItemPosition), true)
            }
        }
    }

    private fun populateTabs() {
        tabLayout.removeAllTabs()
        for (i in 0 until tabCount) {
            val tab = tabLayout.newTab()
            tabConfigurator(tab, i)
            // Added unselected, so rebuilding fires no onTabSelected and does not scroll the list.
            tabLayout.addTab(tab, false)
        }
    }

    // Set while a tab selection is scrolling the list, until the scroll comes to rest
    private var tabSelectPending = false
}
