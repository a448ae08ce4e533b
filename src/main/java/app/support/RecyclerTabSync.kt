package app.support

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * Keeps a tab row and a list in step both ways. Scrolling the list moves the selected tab, and
 * selecting a tab smooth-scrolls the list.
 */
class RecyclerTabSync(
    private val recyclerView: RecyclerView,
    private val tabLayout: TabLayout,
    private val tabCount: Int,
    private val tabConfigurator: (tab: TabLayout.Tab, position: Int) -> Unit,
    private val tabListener: TabLayout.OnTabSelectedListener?
) {

    private val smoothScroller: TabSmoothScroller = TabSmoothScroller(recyclerView.context)
    private val observeAdapter: Boolean = true
    private var adapterObserver: RecyclerView.AdapterDataObserver? = null

    // Set when the tab change comes from scrolling the list, so the selection does not scroll it again
    private var suppressScroll: Boolean = true

    fun attach() {
        // The observer is registered only if an adapter is set when attach runs. An adapter set
        // later is not watched.
        if (observeAdapter && recyclerView.adapter != null) {
            // Every adapter change rebuilds the tabs. Their number stays tabCount, whatever the
            // adapter's item count.
            adapterObserver = object : RecyclerView.AdapterDataObserver() {
                override fun a() {
                    populateTabs()
                }

                override fun d(positionStart: Int, itemCount: Int) {
                    populateTabs()
                }

                override fun e(fromPosition: Int, toPosition: Int) {
                    populateTabs()
                }

                override fun f(positionStart: Int, itemCount: Int) {
                    populateTabs()
                }

                override fun b() {
                    populateTabs()
                }

                override fun c(positionStart: Int, itemCount: Int, payload: Any?) {
                    populateTabs()
                }
            }
            recyclerView.adapter!!.registerAdapterDataObserver(
                adapterObserver!!
            )
        }

        recyclerView.addOnScrollListener(ScrollSyncListener())

        tabLayout.a(object : TabLayout.OnTabSelectedListener {
            override fun a(tab: TabLayout.Tab?) {
                suppressScroll = false
                tabListener?.a(tab)
            }

            override fun b(tab: TabLayout.Tab?) {
                if (!suppressScroll) {
                    smoothScroller.a = tab?.d ?: 0
                    // Raised before the scroll starts, so onScrolled leaves the tabs alone while
                    // the list passes other items. It is cleared when scrolling goes idle.
                    tabSelectPending = true
                    recyclerView.layoutManager?.L0(smoothScroller)
                    tabListener?.b(tab)
                } else {
                    suppressScroll = false
                }
            }

            override fun c(tab: TabLayout.Tab?) {
                tabListener?.c(tab)
            }
        })

        populateTabs()
    }

    private inner class ScrollSyncListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) tabSelectPending = false
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only a LinearLayoutManager is read. With any other layout manager, scrolling the
            // list never moves the tabs.
            if (!tabSelectPending && recyclerView.layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                    .Y0()
                // Must be raised before the tab layout calls below, or the selection they cause
                // would scroll the list again.
                suppressScroll = true
                tabLayout.o(firstVisibleItemPosition, 0f, true, true)
                tabLayout.m(tabLayout.i(firstVisibleItemPosition), true)
            }
        }
    }

    private fun populateTabs() {
        tabLayout.l()
        for (i in 0 until tabCount) {
            val tab = tabLayout.j()
            tabConfigurator(tab, i)
            tabLayout.b(tab, false)
        }
    }

    // Set while a tab selection is scrolling the list, until the scroll comes to rest
    private var tabSelectPending = false
}
