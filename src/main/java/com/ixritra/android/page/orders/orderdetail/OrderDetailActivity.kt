/*
 * Shows one order's details in Compose and turns each click into an action for
 * OrderDetailViewModel. onCreate reads the order from a Gson-encoded intent extra and creates the
 * view model. It then gives the view model the order, builds the UI and starts observing the
 * dialog and navigation LiveData. The view model must exist before initContent or the observers
 * run, since both read the lateinit field. Dialog states use BaseActivity helpers, navigation
 * events finish the screen or open the editor or a browser, and each onResume asks the view model
 * to refresh.
 */
package com.ixritra.android.page.orders.orderdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import com.google.gson.Gson
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.page.orders.orderdetail.ui.OrderDetail
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.widgets.compose.PBTopAppBar

class OrderDetailActivity : BaseActivity() {

    /**
     * Read from the intent before the UI is built, so OrderDetail gets it as the project to scroll
     * to; it stays null when the extra is absent.
     */
    private var deepLinkProjectId: String? = null

    companion object {
        const val defaultValue = 0
    }
    /**
     * Assigned only in loadData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OrderDetailViewModel

    /**
     * Builds a themed Scaffold whose back arrow calls onBackPressed, with an OrderDetail body that
     * reads the view model's flows through collectAsState, so it recomposes when they emit, and
     * wraps each callback in the matching Action.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                Scaffold(
                    topBar = {
                        PBTopAppBar(
                            stringResource(R.string.order_order_details),
                            { onBackPressed() }
                        )
                    },
                ) {
                        // buildProjectUploadSummaries is called directly during composition, so it
                        // runs again on every recomposition instead of being collected as state.
                        OrderDetail(
                            orderItemState = viewModel.viewState.collectAsState().value,
                            isFixMode = viewModel.isFixMode,
                            uploadItemsProgress = viewModel.buildProjectUploadSummaries(),
                            projectIds = viewModel.projectIds.collectAsState().value,
                            scrollToPrintboxUuid = deepLinkProjectId,
                            onViewProjectClick = { uuid ->
                                viewModel.handleAction(OrderDetailViewModel.Action.ViewProject(uuid))
                            },
                            onTrackItemClick = { project ->
                                viewModel.handleAction(OrderDetailViewModel.Action.TrackItem(project))
                            },
                            onFixProjectClick = { uuid ->
                                viewModel.handleAction(OrderDetailViewModel.Action.FixProject(uuid))
                            },
                            onReorderButtonClick = { project ->
                                viewModel.handleAction(OrderDetailViewModel.Action.ReOrderProject(project))
                            },
                            onDuplicateButtonClick = { project ->
                                viewModel.handleAction(OrderDetailViewModel.Action.DuplicateProject(project))
                            }
                        )
                    }
            }
        }
    }

    /**
     * ViewModelProvider returns the same OrderDetailViewModel instance across configuration
     * changes of this activity.
     */
    override fun loadData() {
        viewModel = ViewModelProvider(this).get(OrderDetailViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deepLinkProjectId = intent.getStringExtra("extra_deep_link_project_id")
        // A missing or empty extra makes Gson return null, so the activity finishes and returns
        // before any view model or UI exists.
        val order =
            Gson().fromJson(intent.getStringExtra("extra_order"), ApOrder::class.java) ?: return finish()
        loadData()
        // The order is handed over before initContent, so the view model already has it when the
        // first composition reads its state.
        viewModel.handleAction(OrderDetailViewModel.Action.SetOrder(order))

        initContent(savedInstanceState)


        // Must run after loadData, because it reads viewModel.
        observeDialogsAndNavigation()
        /* Another version of the upload queue (its status, cancel and restart LiveData, and
           UploadQueueRepository's restart event): the built QueueRepository has none of them, and
           QueueManagerService starts its own network timer.
        // These sources feed dialogLiveData only while it has an active observer, which the
        // observation below provides.
        viewModel.dialogLiveData.apply {
            addSource(viewModel.queueRepository.queueStatusLiveData) {
                viewModel.onQueueStatusChanged(it)
            }
            addSource(viewModel.queueRepository.cancelUploadStatusLiveData) {
                viewModel.onCancelUploadStatusChanged(it)
            }
            addSource(viewModel.queueRepository.uploadRestartLiveData) {
                viewModel.onUploadRestartChanged(it)
            }
        }
        // Both mappings are rebuilt on every onCreate, so observers are attached to fresh LiveData
        // each time.
        viewModel.uploadStatusLiveData =
            viewModel.dialogLiveData.map { state -> state }
        viewModel.queueLiveData =
            viewModel.navigationLiveData.map { destination -> destination }

        // A true status starts the network timer; false stops it.
        viewModel.uploadStatusLiveData.observe(this) {
            if (it) {
                QueueManagerService.startNetworkTimer()
            } else {
                QueueManagerService.stopNetworkTimer(null, true)
            }
        }

        viewModel.queueLiveData.observe(this) {
            when (it) {
                is UploadQueueRepository.InteractionState.Navigation.Restart -> {
                    // Request code 99 must match the check in onActivityResult.
                    startActivityForResult(QueueManagerService.IntentFactory.createIntent(this), 99)
                }
                else -> {}
            }
        }
        */
    }

    /** Shows the view model's dialogs and opens the screens its navigation events name. */
    private fun observeDialogsAndNavigation() {
        // Observation is bound to this activity's lifecycle, so values arrive only while it is
        // started, and the latest value is delivered again after recreation.
        viewModel.dialogLiveData.observe(this) {
            when (it) {
                is OrderDetailViewModel.DialogState.ShowDialog -> showAppDialog(it.title, it.message)
                is OrderDetailViewModel.DialogState.ShowErrorDialog -> showGeneralError(it.errorMessage)
                is OrderDetailViewModel.DialogState.ShowProgressDialog -> showProgressDialog(it.title, it.message)
                // DismissDialog is matched by equality, with no is check, so it is a single shared
                // instance.
                OrderDetailViewModel.DialogState.DismissDialog -> dismissDialogIfShowing()
                // A null value shows or hides nothing.
                null -> Unit
            }
        }
        viewModel.navigationLiveData.observe(this) {
            when (it) {
                // GoBack and CloseScreen are handled the same way: both only finish the activity.
                OrderDetailViewModel.NavigationEvent.GoBack, OrderDetailViewModel.NavigationEvent.CloseScreen -> finish()
                is OrderDetailViewModel.NavigationEvent.StartSimpleWebViewActivity ->
                    startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(it.urlString)))
                is OrderDetailViewModel.NavigationEvent.StartEditorActivityForResultInFixMode ->
                    startActivityForResult(Intent(this, EditorActivity::class.java).putExtra("project_id", it.projectId), it.requestCode)
                is OrderDetailViewModel.NavigationEvent.StartEditorActivityInViewMode ->
                    startActivity(Intent(this, EditorActivity::class.java).putExtra("project_id", it.projectId))
                // A null event is ignored.
                null -> Unit
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 99 with RESULT_OK starts QueueManagerService as a foreground service;
        // any other result goes to super alone.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            ContextCompat.startForegroundService(this, QueueManagerService.IntentFactory.createIntent(this))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate, so the view model is
        // asked to refresh again whenever the user comes back from the editor or the browser.
        viewModel.handleAction(OrderDetailViewModel.Action.Refresh)
    }
}
