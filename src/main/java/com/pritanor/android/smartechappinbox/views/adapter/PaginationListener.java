/*
 * A scroll listener that reports whether a vertical list can scroll at all. It asks for the next
 * page when the end of the loaded items is in view during a downward scroll. Subclasses supply the
 * loading flag and the load action, and scroll-state changes are passed straight through to them.
 */
package com.pritanor.android.smartechappinbox.views.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {
    public static final int PAGE_START = 1;
    private static final int PAGE_SIZE = 10;

    private final LinearLayoutManager layoutManager;

    public PaginationListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public abstract void loadMoreItems();

    public abstract void isRecylerViewScrollable(boolean scrollable);

    public abstract void onScrollStateChangedRecyclerView(RecyclerView recyclerView, int newState);

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        onScrollStateChangedRecyclerView(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Child count is the number of rows currently laid out, while item count is the adapter's
        // total.
        int visibleItemCount = this.layoutManager.getChildCount();
        int totalItemCount = this.layoutManager.getItemCount();
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        // The list counts as scrollable if it can move in either direction, so a list shorter than
        // its viewport reports false.
        if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
            isRecylerViewScrollable(true);
        } else {
            isRecylerViewScrollable(false);
        }
        // Request the next page once the end of the list is reached while scrolling down
        if (!isLoading() && dy > 0) {
            // With 10 items in total, 4 rows on screen and the first visible at index 6, 4 + 6 >=
            // 10 triggers a load. A negative first position means no item is laid out yet, so
            // nothing is requested.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
}
