/*
 * Shows the app inbox messages in a RecyclerView. onCreateView binds the views, sets up the list
 * and its pagination listener, swipe-to-delete and viewed-marking after the first layout, then
 * creates SMTInboxPresenter, starts fetchInboxData and registers a local broadcast receiver. The
 * presenter reports back through the ViewSMTInbox overrides: it sets the message list, loaders and
 * container visibility, and builds the category filter. isLastPage, isLoading, isUpdateViewStatus
 * and btnLoadMore are internal, so InboxPaginationListener can read and change them. onAttach has
 * to run before onCreateView, because mContext is lateinit and used there.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.chip.ChipGroup
import com.pritanor.android.logger.SMTLogger
import com.ixritra.android.R
import com.pritanor.android.smartechappinbox.categorychips.CategoryChipController
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.helpers.SMTAppInboxEventRecorder
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import com.pritanor.android.smartechappinbox.utility.SMTRecyclerSwipeController
import com.pritanor.android.smartechappinbox.utility.SMTSwipeControllerActions
import com.pritanor.android.smartechappinbox.utility.SMTVerticalSpaceItemDecoration
import com.pritanor.android.smartechappinbox.views.SMTViewUtils
import com.pritanor.android.smartechappinbox.views.adapter.SMTInboxNotificationAdapter

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * The lateinit view fields are assigned only in onCreateView, so any method that touches them
 * before then throws UninitializedPropertyAccessException.
 */
@Suppress("DEPRECATION")
class SMTInboxFragment : Fragment(), SMTInboxContract.ViewSMTInbox {

    /**
     * Stays null until onCreateView, so every presenter?. call made earlier does nothing.
     */
    override var presenter: SMTInboxContract.SMTInboxPresenter? = null
    private lateinit var mContext: Context
    private lateinit var mView: View
    /**
     * Taken from the "disableBack" argument in onCreate. When true, toggleBackButton hides the
     * toolbar's left layout.
     */
    private var isDisableBack = false
    private lateinit var txtDataNotAvailableView: TextView
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var mMessageRecyclerView: RecyclerView
    private lateinit var mLayInboxRecyclerViewContainer: LinearLayout
    private lateinit var mLayLoadMoreContainer: LinearLayout

    internal var isLastPage = false
    /**
     * Set by the presenter through setPaginationLoadingStatus and returned by
     * InboxPaginationListener.isLoading.
     */
    internal var isLoading = false
    /**
     * Written by InboxPaginationListener: true while the user drags, false once scrolling is idle.
     */
    internal var isUpdateViewStatus = false
    private lateinit var mOptionMenu: AppCompatImageView
    /**
     * The progress dialog currently shown. showLoading(true) dismisses it and replaces it.
     */
    private var mAlertDialog: AlertDialog? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Internal so InboxPaginationListener can show or hide it.
     */
    internal lateinit var btnLoadMore: Button
    private lateinit var chipGroup: ChipGroup

    /**
     * On attach to context.
     *
     * @param context the context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This context later serves onCreateView, the presenter, the broadcast registration and
        // onDestroy.
        mContext = context
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // Without the key, isDisableBack keeps its default of false.
        if (bundle != null && bundle.containsKey("disableBack")) {
            isDisableBack = bundle.getBoolean("disableBack")
        }
    }

    /**
     * On create view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with a null parent, so the root's layout_* attributes are not
        // resolved against the container.
        mView = inflater.inflate(R.layout.smt_inbox_fragment_layout, null)

        // requireViewById throws if the id is missing from the inflated layout, so a layout
        // without any of these views fails here.
        txtDataNotAvailableView = ViewCompat.requireViewById(mView, R.id.txtDataNotAvailableView)

        swipeRefreshLayout = ViewCompat.requireViewById(mView, R.id.swiperefreshLayout)
        mMessageRecyclerView = ViewCompat.requireViewById(mView, R.id.notifications_list)
        mLayInboxRecyclerViewContainer = ViewCompat.requireViewById(mView, R.id.layInboxRecyclerViewContainer)
        mLayLoadMoreContainer = ViewCompat.requireViewById(mView, R.id.container_button)
        mOptionMenu = ViewCompat.requireViewById(mView, R.id.toolbar_option_menu)
        progressBar = ViewCompat.requireViewById(mView, R.id.progressBarFragment)
        btnLoadMore = ViewCompat.requireViewById(mView, R.id.btnLoadMore)

        chipGroup = ViewCompat.requireViewById(mView, R.id.chipGroup)
        // This needs mView assigned and isDisableBack already read in onCreate.
        toggleBackButton()

        // The adapter is installed before the presenter exists and fetches, so
        // setRecylerViewAdapter's cast to SMTInboxNotificationAdapter finds it whenever data
        // arrives.
        setRecyclerviewProperties()
        presenter = SMTInboxPresenter(this, mContext)
        presenter?.fetchInboxData()
        mOptionMenu.setOnClickListener { handleCategoryFilterClick(this, it) }
        swipeRefreshLayout?.setOnRefreshListener { presenter?.handleInboxMessageRequest(SMTInboxLocalRequestType.PULLTOREFRESH) }
        // Paired with the unregisterReceiver call in onDestroy.
        registerLocalBroadcast()

        btnLoadMore.setOnClickListener { handlePaginationClick(this, it) }
        return mView
    }

    /**
     * Category filter click.
     *
     * @param view the view
     */
    private fun handleCategoryFilterClick(smtInboxFragment: SMTInboxFragment, view: View?) {
        smtInboxFragment.presenter?.showCategoryFilterView()
    }

    private fun handlePaginationClick(smtInboxFragment: SMTInboxFragment, view: View?) {
        // The button sends the same PAGINATION request that InboxPaginationListener.loadMoreItems
        // sends when scrolling.
        smtInboxFragment.presenter?.handleInboxMessageRequest(SMTInboxLocalRequestType.PAGINATION)
    }

    /**
     * Hide view.
     *
     * @param currentView the view
     */
    private fun hideView(currentView: View) {
        currentView.visibility = View.GONE
    }

    /**
     * Show view.
     *
     * @param currentView the current view
     */
    private fun showView(currentView: View) {
        currentView.visibility = View.VISIBLE
    }

    /**
     * Set recyclerview properties.
     */
    private fun setRecyclerviewProperties() {

        mMessageRecyclerView.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        mMessageRecyclerView.addItemDecoration(SMTVerticalSpaceItemDecoration(20))
        val mNotificationAdapter = SMTInboxNotificationAdapter(mContext)
        mMessageRecyclerView.adapter = mNotificationAdapter

        // This is the LinearLayoutManager set just above. InboxPaginationListener casts it without
        // a check.
        val layoutManager = mMessageRecyclerView.layoutManager

        //Pagination Logic
        mMessageRecyclerView.addOnScrollListener(InboxPaginationListener(this, layoutManager))

        // Mark the initially visible messages as viewed once the list has been laid out.
        mMessageRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after the first layout to mark the messages already on screen as viewed. It
            // then removes itself, so later layouts do not repeat the work.
            override fun onGlobalLayout() {
                updateMessageViewStatus()
                mMessageRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        //Swipe Logic
        val deleteIcon = ContextCompat.getDrawable(
            mContext,
            android.R.drawable.ic_menu_delete
        )

        // A right swipe removes the row with isUpdateDismissStatus true, so a DELETED event is
        // recorded, then asks the presenter to refresh the category filter and chips. The !!
        // throws if the system delete drawable cannot be loaded.
        val controller = SMTRecyclerSwipeController(object :
            SMTSwipeControllerActions {
            override fun onRightSwiped(position: Int) {
                handleInboxDismissEvent(position, true)
                presenter?.updateCategoryFilterAndChips()
            }
        }, deleteIcon!!)

        // Attach the swipe handling to the list.
        val itemTouchHelper = ItemTouchHelper(controller)
        itemTouchHelper.attachToRecyclerView(mMessageRecyclerView)

        // Tells the RecyclerView that adapter changes do not change its own size. It also keeps up
        // to 25 off-screen item views cached.
        mMessageRecyclerView.setHasFixedSize(true)
        //Setting View cache to 25
        mMessageRecyclerView.setItemViewCacheSize(25)
    }

    /**
     * Sets recyler view adapter.
     *
     * @param notificationList the notification list
     */
    private fun setRecylerViewAdapter(notificationList: ArrayList<SMTInboxMessageData>) {

        // On the UI thread, runOnUiThread runs the block at once, inside this try. From another
        // thread it posts the block, and exceptions thrown there escape this catch. Nothing
        // happens when the fragment has no activity.
        try {
            activity?.runOnUiThread {
                if (notificationList.isEmpty()) {
                    handleEmptyContainerVisibility(true)
                    handleInboxRecyclerContainerVisibility(false)
                } else {
                    handleEmptyContainerVisibility(false)
                    handleInboxRecyclerContainerVisibility(true)
                }

                // Only lists of one or two messages force the button and its container visible.
                // Example: with 5 messages the container is made visible by
                // handleInboxRecyclerContainerVisibility(true), but the button keeps whatever
                // visibility it had.
                if (notificationList.size in 1..2) {
                    btnLoadMore.visibility = View.VISIBLE
                    mLayLoadMoreContainer.visibility = View.VISIBLE
                }

                // An empty list also hides the button, on top of the container hidden by the empty
                // branch above. The adapter then gets the full list and redraws everything.
                if (notificationList.size < 1) {
                    btnLoadMore.visibility = View.GONE
                    mLayLoadMoreContainer.visibility = View.GONE
                }

                (mMessageRecyclerView.adapter as SMTInboxNotificationAdapter).setMessages(
                    notificationList
                )
                (mMessageRecyclerView.adapter as SMTInboxNotificationAdapter).notifyDataSetChanged()
            }


        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    private fun initCategoryFilterChips(
        smtInboxFragment: SMTInboxFragment,
        fragmentActivity: FragmentActivity,
        inboxCategoryList: ArrayList<SMTInboxCategory>
    ) {
        // Existing chips are cleared before CategoryChipController rebuilds them from the list, so
        // chips from an earlier call do not stay.
        smtInboxFragment.chipGroup.removeAllViews()
        CategoryChipController.initCategory(
            fragmentActivity,
            smtInboxFragment.mView,
            inboxCategoryList
        )
    }

    private fun toggleBackButton() {
        if (isDisableBack) {
            ViewCompat.requireViewById<RelativeLayout>(mView, R.id.toolbar_layout_left).visibility = View.GONE
        } else {
            ViewCompat.requireViewById<RelativeLayout>(mView, R.id.toolbar_layout_left).visibility = View.VISIBLE
        }
    }

    /**
     * Sets pagination loader.
     *
     * @param shouldShow the should show
     */
    private fun setPaginationLoaderVisible(
        smtInboxFragment: SMTInboxFragment,
        shouldShow: Boolean
    ) {
        if (shouldShow) {
            smtInboxFragment.progressBar.visibility = View.VISIBLE
        } else {
            smtInboxFragment.progressBar.visibility = View.GONE
        }
    }

    /**
     * On destroy.
     */
    override fun onDestroy() {
        // mContext must be the same context used in registerLocalBroadcast. Clearing the scroll
        // listeners also drops the InboxPaginationListener added in setRecyclerviewProperties.
        LocalBroadcastManager.getInstance(mContext)
            .unregisterReceiver(mMessageReceiver)
        mMessageRecyclerView.clearOnScrollListeners()
        super.onDestroy()
    }

    /**
     * Receives only the three actions added in registerLocalBroadcast and passes each intent to
     * updateInboxMessage.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            SMTLogger.d("receiver", "Got message and action is ${intent.action}: ")
            updateInboxMessage(context, intent)
        }
    }

    /**
     * Searches the adapter's list in order for the first message whose payload trid equals the
     * given one. It returns -1 for a null or empty trid, a missing adapter or no match. Example:
     * trids [a, b, c] and "b" give 1.
     */
    private fun getInboxItemPosition(trid: String?): Int {
        if (trid.isNullOrEmpty()) {
            return -1
        }

        val notificationList = (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getNotificationList()
        notificationList?.forEachIndexed { index, smtInboxMessageData ->
            if (trid == smtInboxMessageData.getSmtPayload().getTrid()) {
                // forEachIndexed is inline, so this return leaves getInboxItemPosition itself, not
                // just the lambda.
                return index
            }
        }
        return -1
    }

    /**
     * Update inbox message.
     *
     * @param intent the intent
     */
    private fun updateInboxMessage(context: Context, intent: Intent) {
        try {
            val intentActionStr = intent.action ?: ""

            // A refresh reloads every INBOX_MESSAGE from the database. A null or empty result
            // leaves the list as it is, so a refresh never switches to the empty view.
            if (intentActionStr == "com.smartech.EVENT_INBOX_REFRESH") {
                val smtAllMessages = SMTAppInboxDatabaseService.getInstance(WeakReference(context))
                    .`getAllInboxMessages$SmartechAppInbox_prodRelease`(SMTInboxMessageType.INBOX_MESSAGE.value)

                if (smtAllMessages != null && smtAllMessages.size > 0)
                    setRecylerViewAdapter(smtAllMessages)
            } else {
                val bundle = intent.extras
                val trid = bundle?.getString("notification_trid")
                val position = getInboxItemPosition(trid)

                // A click event updates the item status at the position found. A dismiss event
                // acts only when a matching item exists.
                if (intentActionStr == "com.smartech.EVENT_PN_CLICKED") {
                    (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.updateItemStatus(position, "clicked")
                } else if (intentActionStr == "com.smartech.EVENT_PN_DISMISSED" && position > -1) {
                    // false means a push dismissal only removes the row and records no DELETED
                    // event, unlike a swipe.
                    handleInboxDismissEvent(position, false)
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * The item is looked up before removeItemAtPosition, because after removal the same position
     * points to the next message. The DELETED event uses getTridOriginal and is skipped when the
     * fragment is detached or the position has no item.
     */
    private fun handleInboxDismissEvent(position: Int, isUpdateDismissStatus: Boolean) {
        try {
            if (isUpdateDismissStatus) {
                val inboxItemModel = (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getItemFromPosition(position)

                context?.let { ctx ->
                    inboxItemModel?.let {
                        SMTAppInboxEventRecorder.getInstance(ctx).recordInboxEvent(it.getSmtPayload().getTridOriginal(), null,
                            SMTInboxMessageStatus.DELETED.value)
                    }
                }
            }

            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.removeItemAtPosition(position)
            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.let {
                setMessagesCounts(it.itemCount)
                // Once the last row is removed, the empty text is shown and the load-more
                // container is hidden.
                if (it.getListSize() < 1) {
                    handleEmptyContainerVisibility(true)
                    handleInboxRecyclerContainerVisibility(false)
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }



    /**
     * Register local broadcast.
     */
    private fun registerLocalBroadcast() {
        try {
            val intentFilter = IntentFilter()
            // These must match the action strings compared in updateInboxMessage.
            intentFilter.addAction("com.smartech.EVENT_PN_CLICKED")
            intentFilter.addAction("com.smartech.EVENT_PN_DISMISSED")
            intentFilter.addAction("com.smartech.EVENT_INBOX_REFRESH")

            LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mMessageReceiver, intentFilter)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Checks positions from the first through the last completely visible item. If
     * there is no LinearLayoutManager, both bounds are 0 and only position 0 is checked. If
     * nothing is completely visible, the last position is -1 and the loop body does not run.
     */
    fun updateMessageViewStatus() {
        val layoutManager = mMessageRecyclerView.layoutManager as? LinearLayoutManager
        val firstVisibleItem = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        val lastVisibleItem = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
        // Example: if items 2 to 4 are completely visible, positions 2, 3 and 4 are each checked
        // and possibly marked viewed.
        for(pos in firstVisibleItem..lastVisibleItem) {
            val inboxItemModel = (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getItemFromPosition(pos)
            inboxItemModel?.let {
                updateInboxMessageStatusToViewed(it, pos)
            }
        }
    }

    private fun updateInboxMessageStatusToViewed(inboxData: SMTInboxMessageData, position: Int) {
        try {
            // A message whose status maps to a value above DELIVERED is left unchanged. Only lower
            // statuses are updated and reported.
            if (SMTInboxUtility.getIntInboxStatusFromString(inboxData.getSmtPayload().getStatus()) > SMTInboxMessageStatus.DELIVERED.value)
                return

            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.updateItemStatus(position, "viewed")
            // Both the adapter row and the payload object get "viewed", and the VIEWED event is
            // recorded only while a context is attached.
            inboxData.getSmtPayload().setStatus("viewed")
            context?.let {
                SMTAppInboxEventRecorder.getInstance(it).recordInboxEvent(inboxData.getSmtPayload().getTridOriginal(), null, SMTInboxMessageStatus.VIEWED.value)
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Message count display; currently does nothing.
     *
     * @param count the count
     */
    private fun setMessagesCounts(count: Int) {
    }

    /**
     * Show progress bar.
     */
    override fun showLoading(show: Boolean) {
        // The old dialog is dismissed before a new one is created, so only the latest dialog is
        // referenced. Hiding dismisses it but keeps the reference.
        if (show) {
            SMTViewUtils.dismissProgress(mAlertDialog)
            mAlertDialog =
                SMTViewUtils.showProgress(mContext, getString(R.string.inbox_loading))
        } else {
            if (mAlertDialog != null)
                SMTViewUtils.dismissProgress(mAlertDialog!!)
        }
    }

    /**
     * Show error; errors are not displayed.
     */
    override fun showError(message: String) {
    }

    /**
     * Sets fetched all notifications.
     *
     * @param notificationList the notification list
     */
    override fun setNotificationRecycleViewAdapter(notificationList: ArrayList<SMTInboxMessageData>) {
        setRecylerViewAdapter(notificationList)
    }

    /**
     * Sets refreshing.
     *
     * @param isRefreshing the is refreshing
     */
    override fun showPullToRefreshLoader(isRefreshing: Boolean) {
        // This controls the SwipeRefreshLayout spinner that the PULLTOREFRESH request starts.
        swipeRefreshLayout?.isRefreshing = isRefreshing
    }

    /**
     * Sets loading.
     *
     * @param isLoading the is loading
     */
    override fun setPaginationLoadingStatus(isLoading: Boolean) {
        // The pagination listener reads this to decide whether a load is already running.
        this.isLoading = isLoading
    }

    /**
     * Show pagination loader.
     *
     * @param show the show
     */
    override fun showPaginationLoader(show: Boolean) {
        // Posted to the UI thread, since the presenter may call this from another thread. Nothing
        // happens when the fragment has no activity.
        activity?.runOnUiThread { setPaginationLoaderVisible(this, show) }
    }

    /**
     * Display category filter popup.
     */
    override fun displayCategoryFilterView(popupWindow: PopupWindow) {
        // The popup opens below the toolbar option menu icon.
        popupWindow.showAsDropDown(mOptionMenu)
    }

    /**
     * Handle empty container visibility.
     *
     * @param show the show
     */
    override fun handleEmptyContainerVisibility(show: Boolean) {
        if (show) {
            txtDataNotAvailableView.visibility = View.VISIBLE
        } else {
            txtDataNotAvailableView.visibility = View.GONE
        }
    }

    /**
     * Handle inbox recycler container visibility.
     *
     * @param show the show
     */
    override fun handleInboxRecyclerContainerVisibility(show: Boolean) {
        // Only mLayLoadMoreContainer is toggled here. mLayInboxRecyclerViewContainer is not
        // changed.
        if (show) {
            mLayLoadMoreContainer.visibility = View.VISIBLE
        } else {
            mLayLoadMoreContainer.visibility = View.GONE
        }
    }

    /**
     * Init category filter.
     *
     * @param categoryList the inbox category list
     */
    override fun initCategoryFilter(categoryList: ArrayList<SMTInboxCategory>) {
        try {
            // The local val keeps a single activity instance, so the null check and the use inside
            // the lambda refer to the same object.
            val activity = activity
            activity?.runOnUiThread {
                initCategoryFilterChips(this, activity, categoryList)
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }
}
