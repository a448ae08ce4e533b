/*
 * Scroll listener that asks its subclass for the next page when the last visible item comes within
 * a threshold of the end of the list. A loading flag blocks repeat requests until the item count
 * grows, and a shrinking count restarts paging at page 0.
 */
package app.ui2

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessScrollListener(private val layoutManager: RecyclerView.LayoutManager,
                                     visibleThreshold: Int) : RecyclerView.OnScrollListener() {

    // region Variables
    private var visibleThreshold = 0
    var currentPage = 0
    var previousTotalItemCount = 0
    var loading = true
    /**
     * Both properties produce a JVM setter named setLoading, so this one is renamed to avoid the
     * clash.
     */
    @set:JvmName("setIsLoading")
    var isLoading: Boolean
        get() = loading
        set(value) { loading = value }
    // endregion

    // region Constructor
    init {
        // Grids count the threshold in rows, so it is multiplied by the span count: a threshold of
        // 5 with 3 spans becomes 15 items.
        if (layoutManager is GridLayoutManager) {
            this.visibleThreshold = visibleThreshold * layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            this.visibleThreshold = visibleThreshold * layoutManager.spanCount
        } else {
            this.visibleThreshold = visibleThreshold
        }
    }
    // endregion

    // region Overridden Methods
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = when {
            layoutManager is StaggeredGridLayoutManager -> {
                // Each span reports its own last visible position, and the largest one stands for
                // the whole list.
                val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                var maxSize = 0
                for (i in lastVisibleItemPositions.indices) {
                    if (i == 0) {
                        maxSize = lastVisibleItemPositions[i]
                    } else if (lastVisibleItemPositions[i] > maxSize) {
                        maxSize = lastVisibleItemPositions[i]
                    }
                }
                maxSize
            }
            layoutManager is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
            layoutManager is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }

        // A smaller count means the data was replaced or cleared. An empty list keeps loading true
        // until items arrive.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount

            if (totalItemCount == 0) {
                loading = true
            }
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // With 20 items, last visible position 16 and threshold 5, the sum is 21 > 20, so page 1
        // is requested and loading stays true until the count grows past 20.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount)
            loading = true
        }
    }
    // endregion

    // region Protected Methods
    protected abstract fun onLoadMore(page: Int, totalItemsCount: Int)
    // endregion

}
