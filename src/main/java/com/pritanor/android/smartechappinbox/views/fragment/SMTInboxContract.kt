/*
 * Pairs the inbox screen with its presenter. The presenter decides what to show and calls back
 * through ViewSMTInbox, while the screen passes user actions on to SMTInboxPresenter.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.widget.PopupWindow
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType

/**
 * The inbox screen and the presenter that feeds it.
 */
interface SMTInboxContract {

    interface ViewSMTInbox {
        /**
         * Nullable, so the screen can exist before a presenter is attached.
         */
        var presenter: SMTInboxPresenter?

        fun showLoading(show: Boolean)

        fun showError(message: String)

        /**
         * The shown presenter passes the whole list shown so far on each call, not only a new
         * page.
         */
        fun setNotificationRecycleViewAdapter(notificationList: ArrayList<SMTInboxMessageData>)

        fun showPullToRefreshLoader(isRefreshing: Boolean)

        fun setPaginationLoadingStatus(isLoading: Boolean)

        fun showPaginationLoader(show: Boolean)

        fun displayCategoryFilterView(popupWindow: PopupWindow)

        fun handleEmptyContainerVisibility(show: Boolean)

        fun handleInboxRecyclerContainerVisibility(show: Boolean)

        fun initCategoryFilter(categoryList: ArrayList<SMTInboxCategory>)
    }

    interface SMTInboxPresenter {
        fun fetchInboxData()

        fun handleInboxMessageRequest(requestType: SMTInboxLocalRequestType)

        fun showCategoryFilterView()

        fun updateCategoryFilterAndChips()
    }
}
