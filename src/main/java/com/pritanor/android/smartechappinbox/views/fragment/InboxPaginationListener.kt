/*
 * Connects the inbox list's scrolling to SMTInboxFragment through the PaginationListener
 * overrides. isLastPage and isLoading read the fragment's own flags. loadMoreItems asks the
 * presenter for a PAGINATION request. Changes in scroll state switch the fragment's
 * isUpdateViewStatus flag and mark the messages now in view as viewed.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.views.adapter.PaginationListener

/**
 * The layout manager is cast without a check, so a null or non-linear layout manager makes
 * construction throw.
 */
class InboxPaginationListener(val fragment: SMTInboxFragment, layoutManager: RecyclerView.LayoutManager?) :
    PaginationListener(layoutManager as LinearLayoutManager) {

    override fun isLastPage(): Boolean {
        return fragment.isLastPage
    }

    override fun isLoading(): Boolean {
        return fragment.isLoading
    }

    override fun loadMoreItems() {
        fragment.presenter?.handleInboxMessageRequest(SMTInboxLocalRequestType.PAGINATION)
    }

    override fun isRecylerViewScrollable(scrollable: Boolean) {
        // A list that cannot scroll shows the Load More button, posted to the UI thread and
        // skipped when the fragment has no activity. A list that can scroll hides the button
        // directly.
        if (!scrollable) fragment.activity?.runOnUiThread(Runnable { showLoadMoreButton(fragment) })
        else {
            //hide
            fragment.btnLoadMore.visibility = View.GONE
        }
    }

    override fun onScrollStateChangedRecyclerView(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            // When scrolling settles, the flag is cleared and the completely visible items are
            // marked viewed. Dragging only sets the flag.
            RecyclerView.SCROLL_STATE_IDLE -> {
                fragment.isUpdateViewStatus = false
                fragment.updateMessageViewStatus()

            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                fragment.isUpdateViewStatus = true
            }
        }

    }

    private fun showLoadMoreButton(fragment: SMTInboxFragment) {
        //show button
        fragment.btnLoadMore.visibility = View.VISIBLE
    }

}
