/*
 * Shows the user's orders in three pager tabs for current, completed and cancelled orders, all
 * backed by one OrdersViewModel, and turns that view model's dialog and navigation events into
 * Android dialogs and activity launches. onCreate builds the view model factory by hand, reads the
 * two deep-link extras, then calls loadData2 before initContent, so the view model exists before
 * the Compose tree reads it. loadData2 asks for the first current orders, subscribes to the event
 * LiveData and passes the deep-link ids on. The composable keeps the tab row and pager in step and
 * requests a status's orders whenever the pager's current page changes.
 */
package com.ixritra.android.page.orders

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import theme.BackgroundColor
import theme.InactiveColor
import theme.PrimaryColor
import androidx.compose.foundation.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import androidx.compose.foundation.pager.rememberPagerState
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.widgets.compose.PBTopAppBar
import app.di.ServiceLocator
import com.google.gson.Gson
import com.ixritra.android.page.cart.cartlist.CartActivity
import com.ixritra.android.page.orders.confirmation.OrderConfirmationActivity
import com.ixritra.android.page.orders.orderdetail.OrderDetailActivity
import dagger.internal.DoubleCheck
import javax.inject.Provider
import app.di.ViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import util.shouldShowLineChat

class OrdersActivity : BaseActivity() {

    /**
     * Assigned in onCreate from a provider that fetches the view model through ServiceLocator;
     * loadData2 reads it, so it must be set before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory<OrdersViewModel>
    /**
     * Both deep-link ids come from the launching intent and stay null when the extra is absent;
     * loadData2 hands them to the view model unchanged.
     */
    private var deepLinkProjectId: String? = null
    private var deepLinkOrderId: String? = null
    /**
     * Set in loadData2; onResume and the composable use it without a check, while
     * onCreateOptionsMenu checks isInitialized first.
     */
    lateinit var ordersViewModel: OrdersViewModel

    /**
     * Reads ordersViewModel when building the content, so it only works after loadData2 has run.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                Surface(color = BackgroundColor) {
                    OrderPageComposable(ordersViewModel)
                }
            }
        }
    }

    override fun loadData2() {
        // ViewModelProvider keeps one instance per activity scope across configuration changes, so
        // the factory is only asked when no instance exists yet.
        ordersViewModel = ViewModelProvider(this, viewModelFactory)[OrdersViewModel::class.java]
        // Requests the first batch of current orders, using 6 as the first argument, as every list
        // request in this class does.
        ordersViewModel.handleAction(OrdersViewModel.OrdersAction.GetOrdersList(6, OrdersViewModel.CURRENT_STATUS))
        // Both observers use the activity as lifecycle owner, so events arrive only while it is
        // started and stop when it is destroyed.
        ordersViewModel.dialogState.observe(this) {
            handleDialogEvent(it)
        }
        ordersViewModel.navigationState.observe(this) {
            handleNavigationEvent(it)
        }
        // pendingProjectId is set before processDeeplink runs; either id may be null here.
        ordersViewModel.pendingProjectId = deepLinkProjectId
        ordersViewModel.processDeeplink(deepLinkProjectId, deepLinkOrderId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DoubleCheck.provider caches the first result, so the lambda runs at most once per
        // factory; the cast throws ClassCastException if the repository supplies some other type.
        viewModelFactory = ViewModelFactory(DoubleCheck.provider(Provider { ServiceLocator.provideAppRepository(application).orderSubmissionFactory.get() as OrdersViewModel }))
        deepLinkProjectId = intent.getStringExtra("extra_deep_link_project_id")
        deepLinkOrderId = intent.getStringExtra("extra_deep_link_order_id")
        // The order matters: loadData2 creates ordersViewModel, which initContent then passes into
        // the composable.
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu can be requested before the view model has been created
        if (::ordersViewModel.isInitialized) {
            // Returning true shows the inflated chat menu; returning false shows no options menu
            // at all.
            if (shouldShowLineChat(ordersViewModel.getSession().config)) {
                menuInflater.inflate(R.menu.menu_line_chat, menu)
                return true
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A click that isRepeatedClick flags is dropped and reported as not handled.
        if (isRepeatedClick(item)) return false
        if (item.itemId == R.id.action_line_chat) {
            // Opens the support chat address in whichever app handles ACTION_VIEW for that URI.
            val browserIntent = Intent()
            browserIntent.action = Intent.ACTION_VIEW
            browserIntent.data = Uri.parse("http://chat.example/support")
            startActivity(browserIntent)
        }
        // Runs even after the chat item was handled, so the return value is whatever the base
        // class gives.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one straight after onCreate.
        ordersViewModel.handleAction(OrdersViewModel.OrdersAction.TrackOrdersAnalytics)
    }

    /** Shows or hides the view model's progress and error dialogs. */
    private fun handleDialogEvent(event: OrdersViewModel.DialogEvent?) {
        // LiveData can deliver null, which the last branch ignores.
        when (event) {
            is OrdersViewModel.DialogEvent.ShowProgressDialog ->
                showProgressDialog(event.titleResourceId?.let { getString(it) }, getString(event.messageStringId))
            is OrdersViewModel.DialogEvent.ShowErrorDialog -> showGeneralError(event.message)
            // All three hide or clear events dismiss whichever dialog is showing.
            OrdersViewModel.DialogEvent.HideProgressDialog, OrdersViewModel.DialogEvent.HideErrorDialog,
            OrdersViewModel.DialogEvent.ClearDialog -> dismissDialogIfShowing()
            null -> Unit
        }
    }

    /** Opens the screen that the view model's navigation event names. */
    private fun handleNavigationEvent(event: OrdersViewModel.NavigationEvent?) {
        // The order travels to the detail screen as a Gson JSON string under "extra_order", along
        // with the deep-link project id from the event.
        when (event) {
            is OrdersViewModel.NavigationEvent.NavigateToOrderDetails -> startActivity(
                Intent(this, OrderDetailActivity::class.java)
                    .putExtra("extra_order", Gson().toJson(event.apOrder))
                    .putExtra("extra_deep_link_project_id", event.deepLinkProjectId))
            // Going back and going to the orders root both close this screen.
            OrdersViewModel.NavigationEvent.NavigateBack, OrdersViewModel.NavigationEvent.NavigateToOrdersRoot -> finish()
            OrdersViewModel.NavigationEvent.NavigateToCart -> startActivity(CartActivity.createIntent(this))
            OrdersViewModel.NavigationEvent.ShowHelpScreen ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://chat.example/support")))
            is OrdersViewModel.NavigationEvent.NavigateToOrderConfirmation -> startActivity(
                Intent(this, OrderConfirmationActivity::class.java)
                    .putExtra(OrderConfirmationActivity.EXTRA_PAYMENT_STATUS, event.paymentStatus)
                    .putExtra(OrderConfirmationActivity.EXTRA_ORDER_ID, event.orderId))
            null -> Unit
        }
    }

    @Composable
    fun OrderPageComposable(viewModel: OrdersViewModel) {
        // The list position of each title is its page index, and indices 0, 1 and 2 must match the
        // status mapping in the effect and in the pager.
        val tabs = listOf(
                getString(R.string.order_status_group_current),
                getString(R.string.order_order_status_completed),
                getString(R.string.order_order_status_cancelled))
        val coroutineScope = rememberCoroutineScope()
        // The page count comes from the tab list, giving three pages.
        val pagerState = rememberPagerState(pageCount = { tabs.size })
        val currentTab = pagerState.currentPage
        // Load the orders of the tab the pager settles on
        LaunchedEffect(pagerState) {
            // The first emission is the starting page 0, so current orders are requested here as
            // well as in loadData2.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                when (page) {
                    // Page 0 loads current orders, page 1 completed ones and any other page
                    // cancelled ones.
                    0 -> ordersViewModel.handleAction(
                            OrdersViewModel.OrdersAction.GetOrdersList(6, OrdersViewModel.CURRENT_STATUS))
                    1 -> ordersViewModel.handleAction(
                            OrdersViewModel.OrdersAction.GetOrdersList(6, OrdersViewModel.COMPLETED_STATUS))
                    else -> ordersViewModel.handleAction(
                            OrdersViewModel.OrdersAction.GetOrdersList(6, OrdersViewModel.CANCELLED_STATUS))
                }
            }
        }
        Scaffold(
                topBar = {
                    PBTopAppBar(
                            title = stringResource(R.string.order_title),
                            onBackClick = { onBackPressed() })
                },
                content = {
                    Column {
                        // The selected tab follows pager.currentPage, so a swipe also moves the
                        // highlight, and the indicator offset tracks the pager's scroll position.
                        TabRow(
                                selectedTabIndex = currentTab,
                                indicator = { tabPositions ->
                                    TabRowDefaults.Indicator(
                                            modifier = Modifier
                                                    .pagerTabIndicatorOffset(pagerState, tabPositions)
                                                    .height(4.dp),
                                            color = PrimaryColor)
                                }
                        ) {
                            tabs.forEachIndexed { index, title ->
                                Tab(
                                        selected = currentTab == index,
                                        onClick = {
                                            coroutineScope.launch {
                                                // Clicking a tab only scrolls the pager; the
                                                // collector above reacts to the page change and
                                                // requests the data.
                                                pagerState.animateScrollToPage(index)
                                            }
                                        },
                                        modifier = Modifier
                                                .background(Color.White)
                                                .semantics {
                                                    // The third tab gets a fixed English accessibility
                                                    // label, while the other two reuse their localized
                                                    // titles.
                                                    val displayName = if (index == 2) {
                                                        "Cancelled"
                                                    } else {
                                                        tabs[index]
                                                    }
                                                    contentDescription = displayName
                                                },
                                        text = {
                                            Text(
                                                    text = title,
                                                    style = MaterialTheme.typography.body2.copy(
                                                            fontWeight = FontWeight.Bold))
                                        },
                                        selectedContentColor = PrimaryColor,
                                        unselectedContentColor = InactiveColor
                                )
                            }
                        }
                        // weight(1f) lets the pager fill the Column's height left below the tab
                        // row.
                        HorizontalPager(
                                state = pagerState,
                                modifier = Modifier.weight(1f)
                        ) { page ->
                            val orderTab = when (page) {
                                // Same index-to-status mapping as the effect above, so each page
                                // shows the list it requested.
                                0 -> OrdersViewModel.CURRENT_STATUS
                                1 -> OrdersViewModel.COMPLETED_STATUS
                                else -> OrdersViewModel.CANCELLED_STATUS
                            }
                            // The !! throws NullPointerException if listStates has no entry for
                            // this status.
                            val ordersLiveData = viewModel.listStates[orderTab]!!
                            // LoadingState is the starting value until the LiveData first emits.
                            // Refresh asks for page 1 with 6 items, load-more passes 6 with the
                            // status, and a clicked order is handed to OpenOrderDetails.
                            OrdersPage(
                                    orderListViewState = ordersLiveData.observeAsState(
                                            OrdersViewModel.OrderListState.LoadingState
                                    ).value,
                                    snackBarState = viewModel.snackBarState.observeAsState().value,
                                    listType = orderTab,
                                    onRefresh = {
                                        viewModel.handleAction(
                                                OrdersViewModel.OrdersAction.RefreshOrdersList(1, 6, orderTab)
                                        )
                                    },
                                    onStartProject = {
                                        ordersViewModel.processNavigation(
                                                OrdersViewModel.NavigationAction.NavigateBackAction
                                        )
                                    },
                                    onLoadMore = {
                                        ordersViewModel.handleAction(
                                                OrdersViewModel.OrdersAction.OnLoadMoreOrderList(6, orderTab)
                                        )
                                    },
                                    onOrderClick = {
                                        ordersViewModel.handleAction(
                                                OrdersViewModel.OrdersAction.OpenOrderDetails(it)
                                        )
                                    })
                        }
                    }
                })
    }
}
