/*
 * Presents the locally stored inbox to the screen, synchronously on the calling thread. reload
 * reads every stored message and rebuilds the categories. publish hands the screen the first
 * shownCount filtered messages plus the categories. A refresh and a filter toggle reset shownCount
 * to one page; pagination only raises it and republishes from memory.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.views.adapter.CategoryAdapter
import java.lang.ref.WeakReference

/**
 * Reads the stored messages and hands the screen one page at a time (PAGE_SIZE more per page
 * request), keeping only the picked categories when any are picked.
 */
class SMTInboxPresenter(
    private val view: SMTInboxContract.ViewSMTInbox,
    private val context: Context
) : SMTInboxContract.SMTInboxPresenter {

    /**
     * All stored inbox messages from the last reload, before filtering; replaced, not merged.
     */
    private var messages = ArrayList<SMTInboxMessageData>()
    /**
     * One entry per distinct non-empty category. The same list object goes to the screen and the
     * filter adapter, so it is refilled in place and never reassigned.
     */
    private val categories = ArrayList<SMTInboxCategory>()
    /**
     * How many filtered messages are shown: one page at first, plus PAGE_SIZE per page request.
     */
    private var shownCount = PAGE_SIZE

    private val store: SMTAppInboxDatabaseService
        get() = SMTAppInboxDatabaseService.getInstance(WeakReference(context.applicationContext))

    override fun fetchInboxData() {
        view.showLoading(true)
        reload()
        view.showLoading(false)
    }

    override fun handleInboxMessageRequest(requestType: SMTInboxLocalRequestType) {
        when (requestType) {
            SMTInboxLocalRequestType.PULLTOREFRESH -> {
                view.showPullToRefreshLoader(true)
                // Back to one page, so a refresh after scrolling shows only the first 10 again.
                shownCount = PAGE_SIZE
                reload()
                view.showPullToRefreshLoader(false)
            }
            SMTInboxLocalRequestType.PAGINATION -> {
                // Nothing more to show: with 25 filtered messages and shownCount at 30, the
                // request returns before any loader call.
                if (shownCount >= filtered().size) return
                view.setPaginationLoadingStatus(true)
                view.showPaginationLoader(true)
                // E.g. 10 becomes 20; publish then hands over the first 20 from memory, without a
                // store read.
                shownCount += PAGE_SIZE
                publish()
                view.showPaginationLoader(false)
                view.setPaginationLoadingStatus(false)
            }
        }
    }

    override fun showCategoryFilterView() {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.setBackgroundColor(Color.WHITE)
        // The adapter stores the checkbox's state itself after this call; it is set here first so
        // that the filter applied now already has it.
        list.adapter = CategoryAdapter(categories) { position ->
            categories[position].state = !categories[position].state
            // A filter change restarts at one page, because the old count belonged to a different
            // filtered list.
            shownCount = PAGE_SIZE
            publish()
        }
        val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        view.displayCategoryFilterView(popup)
    }

    override fun updateCategoryFilterAndChips() {
        reload()
    }

    /**
     * Drops expired messages, reads the rest and keeps the picked categories that still have
     * messages.
     */
    private fun reload() {
        val store = store
        store.`checkNotificationTTL$SmartechAppInbox_prodRelease`()
        messages = store.`getAllInboxMessages$SmartechAppInbox_prodRelease`(SMTInboxMessageType.INBOX_MESSAGE.value)
        // Picked names are saved before clearing so the rebuild can restore them; a picked
        // category no longer in any message is dropped, and its filter with it.
        val picked = categories.filter { it.state }.map { it.name }.toSet()
        categories.clear()
        // Null and empty categories are skipped, and each name is kept once, in order of first
        // appearance.
        messages.mapNotNull { it.getSmtPayload().getCategory() }.filter { it.isNotEmpty() }.distinct()
            .forEach { categories.add(SMTInboxCategory(it, it in picked)) }
        publish()
    }

    private fun filtered(): List<SMTInboxMessageData> {
        val picked = categories.filter { it.state }.map { it.name }.toSet()
        // With nothing picked, every message passes, including those without a category.
        return if (picked.isEmpty()) messages else messages.filter { it.getSmtPayload().getCategory() in picked }
    }

    private fun publish() {
        // take copes with a count past the end, e.g. 30 of 25 gives all 25.
        view.setNotificationRecycleViewAdapter(ArrayList(filtered().take(shownCount)))
        view.initCategoryFilter(categories)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
