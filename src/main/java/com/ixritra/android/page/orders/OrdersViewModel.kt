/*
 * Drives the orders screen. It loads paged order lists for each status from the order repository
 * and publishes each one as an OrderListState LiveData. Dialog, snackbar and navigation events go
 * out through three mediator LiveData exposed as read-only views. Screen input enters through
 * handleAction and processNavigation: fetchOrders does first loads and refreshes, and the
 * load-more branch appends pages to the same per-status maps of pages, has-more flags and cached
 * orders. Fetched orders are linked to local projects, and unfinished ones trigger an upload
 * snackbar. Deep links enter through processDeeplink.
 */
package com.ixritra.android.page.orders

import extensions.getString

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.di3.CheckoutRepository
import com.freshchat.consumer.sdk.Freshchat
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.Order
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.safeLet
import com.ixritra.android.util.setValueOnMainContext
import com.ixritra.android.util.setValueOnMainThread
import app.di.ServiceLocator
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.checkout.address.CheckoutContract

/**
 * Takes the checkout repository as a constructor argument and uses it only for the payment-status
 * lookup. The other repositories come from ServiceLocator in init.
 */
class OrdersViewModel(application: Application, private val checkoutRepository: CheckoutRepository) :
    BaseViewModel(application) {

    /**
     * One-shot dialog commands sent through dialogState. By default, ShowProgressDialog has no
     * title and uses the generic loading message.
     */
    sealed class DialogEvent {
        object HideErrorDialog : DialogEvent()
        data class ShowErrorDialog(val message: String?) : DialogEvent()
        data class ShowProgressDialog(
            val titleResourceId: Int? = null,
            val messageStringId: Int = R.string.dialog_title_loading
        ) : DialogEvent()

        object HideProgressDialog : DialogEvent()
        object ClearDialog : DialogEvent()
    }

    /**
     * Snackbar commands sent through snackBarState. showOrderUploadState emits one of these two
     * after each order list it checks.
     */
    sealed class SnackBarEvent {
        data class ShowInsetSnackBar(val messageString: String) : SnackBarEvent()
        object HideSnackBar : SnackBarEvent()
    }

    /**
     * Screen-level destinations emitted through navigationState. They are built from
     * NavigationAction handling, deep links and the payment-status lookup.
     */
    sealed class NavigationEvent {
        data class NavigateToOrderDetails(val apOrder: ApOrder, val deepLinkProjectId: String? = null) :
            NavigationEvent()

        object NavigateBack : NavigationEvent()
        object NavigateToCart : NavigationEvent()
        object NavigateToOrdersRoot : NavigationEvent()
        object ShowHelpScreen : NavigationEvent()

        /**
         * Carries the PaymentStatus that getOrderStatus derives from the server status, plus the
         * order id taken from the response.
         */
        data class NavigateToOrderConfirmation(
            val paymentStatus: PaymentStatus,
            val orderId: String
        ) : NavigationEvent()
    }

    /**
     * Requests from the orders screen, all routed through handleAction. The limit is passed to the
     * order API unchanged, null included.
     */
    sealed class OrdersAction {
        object NoOpAction : OrdersAction()
        object TrackOrdersAnalytics : OrdersAction()
        data class OpenOrderDetails(val apOrder: ApOrder) : OrdersAction()
        data class RefreshOrdersList(val page: Int, val limit: Int?, val listType: Order.Status) :
            OrdersAction()

        data class GetOrdersList(val limit: Int?, val listType: Order.Status) : OrdersAction()
        data class OnLoadMoreOrderList(
            val limit: Int?,
            val listType: Order.Status
        ) : OrdersAction()
    }

    /**
     * List state for each status. LoadingState is set before a first-page fetch. EmptyState is set
     * when no orders or no user come back. Loaded carries the accumulated list together with
     * currency values read from preferences when the state is built.
     */
    sealed class OrderListState {
        object LoadingState : OrderListState()
        object EmptyState : OrderListState()
        /**
         * loadingMore is true only while a next-page request for that status is running.
         */
        data class Loaded(
            val orderListItems: List<ApOrder>,
            val currency: String,
            val currencyDecimalPlaces: Long,
            val countryCode: String,
            val loadingMore: Boolean
        ) : OrderListState()
    }

    /**
     * Inputs to processNavigation. Some map directly onto a NavigationEvent; others first call the
     * network or read preferences.
     */
    sealed class NavigationAction {
        object OpenSupportChat : NavigationAction()
        data class NavigateToCart(val isReorderedProjects: Boolean = false) : NavigationAction()
        object NavigateBackAction : NavigationAction()
        object NavigateToCartAction : NavigationAction()
        data class NavigateToOrderDetails(val apOrder: ApOrder, val deepLinkProjectId: String?) :
            NavigationAction()
    }

    /**
     * Aliases for the three statuses that receive a list state in init.
     */
    companion object {
        val CURRENT_STATUS = Order.Status.CURRENT
        val COMPLETED_STATUS = Order.Status.COMPLETED
        val CANCELLED_STATUS = Order.Status.CANCELLED
    }

    /**
     * Last page number the API reported for each status. Load more requests this value plus one.
     */
    private val currentPages = mutableMapOf<Order.Status, Int>()
    /**
     * For each status, becomes false once a next-page request returns an empty list. fetchOrders
     * sets it back to true.
     */
    private val hasMoreOrders = mutableMapOf<Order.Status, Boolean>()
    /**
     * Accumulated orders for each status. Loaded states hold this same list instance, and load
     * more appends to it.
     */
    private val ordersByStatus = mutableMapOf<Order.Status, MutableList<ApOrder>>()
    /**
     * Statuses with a load-more request running. The set is synchronized because add runs on the
     * caller's thread while remove runs in the coroutine's completion handler. add returns false
     * for a status already present, which blocks a second concurrent request for that status.
     */
    private val loadingMoreTypes = Collections.synchronizedSet(mutableSetOf<Order.Status>())
    private val dialogEvents = MediatorLiveData<DialogEvent>()
    private val snackBarEvents = MediatorLiveData<SnackBarEvent>()
    private val navigationEvents = MediatorLiveData<NavigationEvent>()
    /**
     * Page number used for the initial load and for the reset done by fetchOrders.
     */
    private val firstPage = 1
    /**
     * Filled in init for the three statuses only. Lookups for any other status return null, so the
     * safe calls below skip them.
     */
    val listStates = mutableMapOf<Order.Status, MutableLiveData<OrderListState>>()

    /**
     * The identity maps expose the mediators as read-only LiveData, so only this class can post
     * events.
     */
    val dialogState = dialogEvents.map { it }
    val snackBarState = snackBarEvents.map { it }
    val navigationState = navigationEvents.map { it }
    /**
     * Holds the latest current-status list from fetchOrders. Fetches for other statuses never
     * write it.
     */
    var orders: List<ApOrder>? = null

    /**
     * Project id from a deep link that is waiting for its order. fetchOrders navigates to the
     * first order that lists this id and then clears it. OpenOrderDetails forwards it as the deep
     * link id.
     */
    var pendingProjectId: String? = null
    /**
     * Read once in init from the project DAO. Projects saved after construction are therefore
     * never matched to orders by this instance.
     */
    val localProjects: List<Project>?
    lateinit var queueRepository: QueueRepository
    lateinit var analyticsManager: AnalyticsManager

    /**
     * The repositories must be assigned before the DAO read and the source registration below,
     * because both use them.
     */
    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        this.userRepository = appComponent.userRepositoryProvider.get()
        this.deviceRepository = appComponent.deviceRepositoryProvider.get()
        this.orderRepository = appComponent.orderRepositoryProvider.get()
        this.projectListingRepository = appComponent.projectListingRepositoryProvider.get()
        this.queueRepository = appComponent.queueRepositoryProvider.get()
        this.analyticsManager = appComponent.analyticsManagerProvider.get()
        val productMenuRepository: ProductMenuRepository = appComponent.productMenuRepositoryProvider.get()

        // Each status starts in LoadingState, so the list shows progress before its first fetch.
        listStates[CURRENT_STATUS] = MutableLiveData()
        listStates[COMPLETED_STATUS] = MutableLiveData()
        listStates[CANCELLED_STATUS] = MutableLiveData()
        listStates.forEach { listState -> listState.value.setValueOnMainThread(OrderListState.LoadingState) }

        localProjects = projectListingRepository.projectDao.getAllProjects()

        // Adds the queue repository's string and message LiveData as sources of dialogEvents. Both
        // handlers are empty, so values from these sources produce no dialog event.
        queueRepository.run {
            dialogEvents.addSource(
                stringLiveData
            ) {
            }
            dialogEvents.addSource(
                messageLiveData
            ) { }
        }
    }

    /**
     * Detaches the string source that init added.
     */
    override fun onCleared() {
        dialogEvents.removeSource(
            queueRepository.stringLiveData
        )
    }

    /**
     * Falls back to an empty string when the preference is unset. The value is read again each
     * time a Loaded state is built, and the same holds for countryCode.
     */
    private val currency: String
        get() = userRepository.sharedPreferenceManager.currency ?: ""

    private val countryCode: String
        get() = userRepository.sharedPreferenceManager.countryCode ?: ""

    /**
     * Counts the local projects linked to the given orders whose mobile status is set and is not
     * READY. Example: two orders link projects A, B and C, and only C is not READY, so the count
     * is 1. That starts a background sync of ordered ids, hides any error dialog and shows the
     * upload snackbar. A count of 0 hides the snackbar. A project linked to two orders is counted
     * twice, which only affects the zero test.
     */
    private fun showOrderUploadState(orderList: List<ApOrder>) {
        var orderedProjects = 0
        val unmutableOrderedProjects = mutableListOf<Project>()

        orderList.forEach { order ->
            localProjects?.filter { order.projectUuidList?.contains(it.id) == true }
                ?.let { list ->
                    unmutableOrderedProjects.addAll(list)
                }
        }
        for (project in unmutableOrderedProjects) {
            if (project.printboxProject.mobileProjectStatus !== null && project.printboxProject.mobileProjectStatus !== MobileProjectStatus.READY)
                orderedProjects++
        }

        val snackBarEvent =
            if (orderedProjects > 0) {
                // Runs in its own IO scope rather than viewModelScope, so clearing the view model
                // does not cancel it.
                CoroutineScope(Dispatchers.IO).launch {
                    syncOrderedProject(orderList)
                }
                dialogEvents.setValueOnMainThread(DialogEvent.HideErrorDialog)
                SnackBarEvent.ShowInsetSnackBar(getString(R.string.order_almost_there_upload_photos))
            } else SnackBarEvent.HideSnackBar

        snackBarEvents.setValueOnMainThread(snackBarEvent)
    }


    /**
     * Stores the ids of linked local projects that the ordered-project store does not already
     * hold. Example: linked ids [a, b, b] with stored ids [a] subtract to {b}, so only b is
     * stored. subtract returns a set, which also drops duplicates.
     */
    private suspend fun syncOrderedProject(orderList: List<ApOrder>) {
        var tempList = mutableListOf<String>()

        orderList.forEach { order ->
            localProjects?.filter { order.projectUuidList?.contains(it.id) == true }
                ?.let { list ->
                    list.forEach { project -> (project.id)?.let { tempList.add(it) } }
                }
        }

        // When any ids were found, storeOrderedProjects is called even if the subtraction leaves
        // none.
        if (tempList.isNotEmpty()) {
            val orderedProjectIds = orderRepository.getOrderedProjectStore().getOrderedProjectIds()
            tempList = tempList.subtract(orderedProjectIds.toSet()).toMutableList()
            orderRepository.storeOrderedProjects(tempList.toList())
        }
    }


    /**
     * Loads the first page for a status. With refresh set, it forces a reload at the given page.
     * Without refresh, a cached non-empty list only re-runs the upload check and no request is
     * made.
     */
    private fun fetchOrders(page: Int, limit: Int?, listType: Order.Status, refresh: Boolean) {

        val orderItems = ordersByStatus[listType]

        if (orderItems != null && orderItems.isNotEmpty() && !refresh) {
            showOrderUploadState(orderItems)
            return
        } else {
            // Resets paging before the request, so load more starts again from page 2 and is
            // allowed to run.
            currentPages[listType] = firstPage; hasMoreOrders[listType] = true
            viewModelScope.launch(Dispatchers.IO) {
                listStates[listType]?.let { listState ->
                    listState.setValueOnMainThread(
                        OrderListState.LoadingState
                    )
                }
                // When no user is returned, the elvis after this block sets EmptyState instead of
                // fetching.
                userRepository.getUser()?.let { user ->
                    when (val result = orderRepository.getOrderList(user, page, limit, listType)) {
                        is ApiResult.Failure -> {
                            dialogEvents.setValueOnMainThread(
                                DialogEvent.ShowErrorDialog(result.errors)
                            )
                        }
                        is ApiResult.Loading -> {
                            // A Loading result at this point is treated as an error and shows the
                            // contact-support message.
                            dialogEvents.setValueOnMainThread(
                                DialogEvent.ShowErrorDialog(getString(R.string.dialog_error_contact_support))
                            )
                        }
                        is ApiResult.Success -> {
                            val orderData = result.data
                            val orderList = orderData?.data

                            if (orderData != null && orderList != null) {

                                // Attaches to each order the local projects whose ids appear in
                                // its project list.
                                orderList.forEach {
                                    it.localProjects =
                                        localProjects?.filter { project ->
                                            it.projectUuidList?.contains(project.id!!) ?: false
                                        }
                                }

                                if (listType == CURRENT_STATUS) {
                                    orders = orderList
                                }
                                // A non-empty page replaces the cached list. A null currentPage
                                // passes this test and leaves the page at 1. A currentPage of 0
                                // leads to EmptyState even when orders came back.
                                if (orderList.isNotEmpty() && orderData.currentPage != 0) {
                                    orderData.currentPage?.let { currentPages[listType] = it }
                                    ordersByStatus[listType] = orderList.toMutableList()
                                    listStates[listType]?.let { listState ->
                                        listState.setValueOnMainThread(
                                            OrderListState.Loaded(
                                                ordersByStatus[listType]!!,
                                                currency,
                                                currencyDecimalPlaces,
                                                countryCode,
                                                false
                                            )
                                        )
                                    }
                                }
                                else {
                                    // There are no orders for this listType
                                    listStates[listType]?.let { listState ->
                                        listState.setValueOnMainThread(
                                            OrderListState.EmptyState
                                        )
                                    }
                                }

                                // Inside run, this is the pending project id. The first order
                                // whose project list contains it is picked.
                                val order = pendingProjectId?.run {
                                    orderList.firstOrNull { order ->
                                        order.projectUuidList?.any { it == this } == true
                                    }
                                }

                                // A matched deep link opens that order and clears the pending id,
                                // which skips the upload check for this load.
                                if (order != null) {
                                    navigateTo(
                                        NavigationAction.NavigateToOrderDetails(
                                            order,
                                            pendingProjectId
                                        )
                                    )
                                    pendingProjectId = null
                                } else {
                                    showOrderUploadState(orderList)
                                }
                            } else { // There are no orders for this listType.
                                listStates[listType]?.let { listState ->
                                    listState.setValueOnMainThread(
                                        OrderListState.EmptyState
                                    )
                                }
                            }
                        }
                    }
                } ?: listStates[listType]?.let { listState ->
                    listState.setValueOnMainThread(
                        OrderListState.EmptyState
                    )
                }
            }
        }
    }

    /**
     * Turns a NavigationAction into navigation and dialog events, fetching order details or
     * opening support chat where needed.
     */
    fun processNavigation(navigationAction: NavigationAction) {

        when (navigationAction) {
            is NavigationAction.NavigateToOrderDetails -> {
                // Refetches the order by its order number. The details screen receives the fetched
                // order, not the one passed in. On any non-success result, the progress dialog is
                // only hidden.
                viewModelScope.launch(Dispatchers.IO) {
                    navigationAction.apOrder.let { apOrder ->
                        dialogEvents.setValueOnMainContext(DialogEvent.ShowProgressDialog())
                        orderRepository.getOrderDetails(
                            userRepository.getUser()!!, apOrder.orderNumber.toString()
                        ).let { orderDetailResult ->
                            if (orderDetailResult is ApiResult.Success) {
                                dialogEvents.setValueOnMainContext(DialogEvent.HideProgressDialog)
                                navigationEvents.setValueOnMainThread(
                                    NavigationEvent.NavigateToOrderDetails(
                                        orderDetailResult.data!!,
                                        navigationAction.deepLinkProjectId
                                    )
                                )
                            } else {
                                dialogEvents.setValueOnMainContext(DialogEvent.HideProgressDialog)
                            }
                        }
                    }
                }
            }
            is NavigationAction.NavigateToCart -> {
                // Hides progress, clears the cart-update preference flag and emits
                // NavigateToOrdersRoot. isReorderedProjects is not read.
                dialogEvents.setValueOnMainThread(DialogEvent.HideProgressDialog)
                userRepository.run {
                    sharedPreferenceManager.setShouldUpdateCartList(false)
                }
                navigationEvents.setValueOnMainThread(NavigationEvent.NavigateToOrdersRoot)
            }

            NavigationAction.NavigateToCartAction -> navigationEvents.setValueOnMainThread(NavigationEvent.NavigateToCart)
            // Reports the support-chat event first. Then the preference key_kapture_chat, which
            // defaults to true when absent, chooses the in-app help screen over Freshchat.
            NavigationAction.OpenSupportChat -> analyticsManager.run {
                reportSupportChat("order", isUserLoggedIn)

                if (userRepository
                    .sharedPreferenceManager.preferences
                    .getBoolean("key_kapture_chat", true)
                ) {
                    navigationEvents.setValueOnMainThread(NavigationEvent.ShowHelpScreen)
                } else {
                    userRepository.run {
                        val context = getApplication<Application>()
                        val preferenceManager = sharedPreferenceManager
                        val store = preferenceManager.store
                        val countryDisplayName = preferenceManager.countryDisplayName
                        // Store and country are sent as Freshchat user properties only when they
                        // are set. The conversations screen opens afterwards either way.
                        val userProperties = HashMap<String, String>()
                        if (store != null) {
                            userProperties["store"] = store
                        }
                        if (countryDisplayName != null) {
                            userProperties["user_country"] = countryDisplayName
                        }
                        Freshchat.getInstance(context).setUserProperties(userProperties)
                        Freshchat.showConversations(context)
                    }
                }
            }
            else -> {
                // NavigateBackAction is the only subtype left for this branch.
                if (navigationAction is NavigationAction.NavigateBackAction) {
                    navigationEvents.setValueOnMainThread(
                        NavigationEvent.NavigateBack
                    )
                }
            }
        }
    }

    /**
     * Gives fetchOrders, deep links and OpenOrderDetails a shared route into processNavigation's
     * handling.
     */
    private fun navigateTo(navigationAction: NavigationAction) {
        processNavigation(navigationAction)
    }

    /**
     * Read from preferences on each access and copied into every Loaded state.
     */
    val currencyDecimalPlaces: Long
        get() = userRepository.sharedPreferenceManager.currencyDecimalPlaces

    /** The settings the screen's menu reads (the stores with Line chat). */
    class Session(val config: app.support.AppPreferences)

    /**
     * Builds a new Session on each call, passing the shared preference manager as its
     * AppPreferences config.
     */
    fun getSession() = Session(userRepository.sharedPreferenceManager)

    /**
     * Dispatches screen actions. First loads and refreshes go to fetchOrders, load more is handled
     * inline, and order taps go through navigation.
     */
    fun handleAction(action: OrdersAction) {
        when (action) {
            is OrdersAction.GetOrdersList -> {
                fetchOrders(firstPage, action.limit, action.listType, false)
            }

            is OrdersAction.OnLoadMoreOrderList -> {
                val apiLimit = action.limit
                val listType = action.listType

                val loadedState = listStates[listType]?.value as? OrderListState.Loaded
                // Load more runs only when the state is not already loading more, the status still
                // has pages, a first page is cached and no other request for the status is
                // running. add has a side effect, so it must stay the last condition.
                if (loadedState?.loadingMore != true && hasMoreOrders[listType] != false &&
                    ordersByStatus[listType] != null && loadingMoreTypes.add(listType)
                ) {
                    // Example: after the API reported page 2, this requests page 3. With no
                    // recorded page, it requests page 2.
                    var nextPage = (currentPages[listType] ?: 1) + 1
                    // The completion handler removes the status from loadingMoreTypes whether the
                    // coroutine finishes, returns early or fails.
                    viewModelScope.launch(Dispatchers.IO) {
                        // Without a user, the coroutine ends here, and the completion handler
                        // still frees the status.
                        val user = userRepository.getUser() ?: return@launch
                        // Re-emits the cached list with loadingMore set to true before the request
                        // starts.
                        listStates[listType]?.let { listState ->
                            listState.setValueOnMainThread(
                                OrderListState.Loaded(
                                    ordersByStatus[listType]!!,
                                    currency,
                                    currencyDecimalPlaces,
                                    countryCode,
                                    true
                                )
                            )
                        }

                        when (val orderListResponse =
                            orderRepository.getOrderList(
                                user,
                                nextPage,
                                apiLimit,
                                listType
                            )) {
                            is ApiResult.Failure -> {
                                dialogEvents.setValueOnMainThread(
                                    DialogEvent.ShowErrorDialog(
                                        orderListResponse.errors
                                    )
                                )
                                // On failure, the list goes back to a non-loading Loaded state.
                                // Otherwise the loadingMore check above would block every later
                                // request for this status.
                                listStates[listType]?.setValueOnMainThread(
                                    OrderListState.Loaded(
                                        ordersByStatus[listType]!!,
                                        currency,
                                        currencyDecimalPlaces,
                                        countryCode,
                                        false
                                    )
                                )
                            }
                            is ApiResult.Loading -> {
                                dialogEvents.setValueOnMainThread(
                                    DialogEvent.ShowErrorDialog(
                                        getString(R.string.dialog_error_contact_support)
                                    )
                                )
                            }
                            is ApiResult.Success -> {
                                val orderData = orderListResponse.data
                                val orderList = orderData?.data

                                if (orderList != null && orderData != null) {

                                    orderList.forEach {
                                        it.localProjects =
                                            localProjects?.filter { project ->
                                                it.projectUuidList?.contains(project.id!!)
                                                    ?: false
                                            }
                                    }

                                    // An empty page marks the status as exhausted. A non-empty
                                    // page is appended to the cached list that the Loaded state
                                    // shares.
                                    if (orderList.isEmpty()) {
                                        hasMoreOrders[listType] = false
                                    } else {
                                        orderData.currentPage?.let {
                                            currentPages[listType] = it
                                        }
                                        ordersByStatus[listType]?.addAll(orderList)
                                    }
                                    listStates[listType]?.let { listState ->
                                        listState.setValueOnMainThread(
                                            OrderListState.Loaded(
                                                ordersByStatus[listType]!!,
                                                currency,
                                                currencyDecimalPlaces,
                                                countryCode,
                                                false
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }.invokeOnCompletion { loadingMoreTypes.remove(listType) }
                }
            }
            is OrdersAction.RefreshOrdersList -> {
                // Refresh bypasses the cache and uses the requested page.
                fetchOrders(action.page, action.limit, action.listType, true)
            }
            is OrdersAction.OpenOrderDetails -> {
                // Sends the tapped order together with any pending deep link project id.
                navigateTo(
                    NavigationAction.NavigateToOrderDetails(
                        action.apOrder,
                        pendingProjectId
                    )
                )
            }
            is OrdersAction.TrackOrdersAnalytics -> {
                // Only touches the injected analytics manager
                analyticsManager
            }
            else -> {
            }
        }
    }

    /**
     * With both ids, shows progress and opens that order's details. With only an order id, waits
     * one second and then looks up the payment status. With only a project id, or neither, does
     * nothing.
     */
    fun processDeeplink(projectId: String? = null, orderId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            if (projectId == null && orderId == null)
                return@launch
            else if (projectId != null && orderId != null) {
                dialogEvents.setValueOnMainContext(
                    DialogEvent.ShowProgressDialog()
                )
            } else if (projectId == null && orderId != null) {
                delay(1000)
            } else return@launch

            when {
                projectId != null && orderId != null -> {
                    // Without a signed-in user, or on any non-success result, only the progress
                    // dialog is hidden.
                    when (val result =
                        userRepository.getUser()?.let { orderRepository.getOrderDetails(it, orderId) }) {
                        is ApiResult.Success -> {
                            navigateTo(
                                NavigationAction.NavigateToOrderDetails(
                                    result.data!!,
                                    projectId
                                )
                            )
                            // Clears any pending id, so a later list load does not navigate to
                            // this order again.
                            pendingProjectId = null
                        }
                        else -> {
                            dialogEvents.setValueOnMainContext(
                                DialogEvent.HideProgressDialog
                            )
                        }
                    }
                }
                orderId != null -> getOrderStatus(orderId)
            }
        }
    }

    /**
     * Fetches an order's payment status using the user's token and emits the confirmation screen
     * with the mapped status. A failure shows the server errors, and a Loading result does
     * nothing.
     */
    private fun getOrderStatus(orderId: String?) {
        val userToken = userRepository.getUser()?.token
        safeLet(userToken, orderId) { token, orderId ->
            viewModelScope.launch(Dispatchers.IO) {
                if (userToken == null) return@launch
                when (val result = checkoutRepository.getOrderStatus(token, orderId)) {
                    is ApiResult.Success -> {
                        result.data?.run {
                            // A status listed in CheckoutContract.statuses maps to SUCCESS. A status matching
                            // the PENDING status value after lowercasing with the default locale
                            // maps to VERIFYING. Any other value maps to CANCELLED.
                            val paymentStatus = when {
                                CheckoutContract.statuses.contains(status) -> PaymentStatus.SUCCESS
                                Order.Status.PENDING.status.contains(status?.lowercase(Locale.getDefault())) -> PaymentStatus.VERIFYING
                                else -> PaymentStatus.CANCELLED
                            }

                            // The order id comes from the response data, not from the requested
                            // id.
                            navigationEvents.setValueOnMainThread(
                                NavigationEvent.NavigateToOrderConfirmation(paymentStatus, id!!)
                            )
                        }
                    }
                    is ApiResult.Failure -> {
                        dialogEvents.setValueOnMainThread(DialogEvent.ShowErrorDialog(result.errors))
                    }
                    is ApiResult.Loading -> {
                    }
                }
            }
        }
    }
}
