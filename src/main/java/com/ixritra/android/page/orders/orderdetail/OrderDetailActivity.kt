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
import com.ixritra.android.page.orders.orderdetail.ui.OrderDetail
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.widgets.compose.PBTopAppBar

class OrderDetailActivity : BaseActivity() {

    private var deepLinkProjectId: String? = null

    companion object {
        const val defaultValue = 0
    }
    lateinit var viewModel: OrderDetailViewModel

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
                        OrderDetail(
                            viewState = viewModel.viewState.collectAsState().value,
                            selectedProjectIds = viewModel.selectedProjectIds.collectAsState().value,
                            isLoading = viewModel.isLoading.collectAsState().value,
                            projectIds = viewModel.projectIds.collectAsState().value,
                            deepLinkProjectId = deepLinkProjectId,
                            onEditProjectClick = { uuid ->
                                viewModel.handleAction(OrderDetailViewModel.Action.ViewProject(uuid))
                            },
                            onTrackItemClick = { project ->
                                viewModel.handleAction(OrderDetailViewModel.Action.TrackItem(project))
                            },
                            onFixProjectClick = { uuid ->
                                viewModel.handleAction(OrderDetailViewModel.Action.FixProject(uuid))
                            },
                            onReOrderProjectClick = { project ->
                                viewModel.handleAction(OrderDetailViewModel.Action.ReOrderProject(project))
                            },
                            onDuplicateProjectClick = { project ->
                                viewModel.handleAction(OrderDetailViewModel.Action.DuplicateProject(project))
                            }
                        )
                    }
            }
        }
    }

    override fun loadData() {
        viewModel = ViewModelProvider(this).get(OrderDetailViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deepLinkProjectId = intent.getStringExtra("extra_deep_link_project_id")
        // Gson yields null for a missing extra, and the screen then closes before any view model
        // is created.
        val order =
            Gson().fromJson(intent.getStringExtra("extra_order"), ApOrder::class.java) ?: return finish()
        // The view model must exist before initContent, because the composed content reads this
        // lateinit field.
        loadData()
        // Across configuration changes the provider returns the same view model, so the order is
        // set again on it.
        viewModel.handleAction(OrderDetailViewModel.Action.SetOrder(order))

        initContent(savedInstanceState)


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
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The foreground service starts only when the queue screen returns OK; any other result
        // does nothing.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            ContextCompat.startForegroundService(this, QueueManagerService.IntentFactory.createIntent(this))
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so the order refreshes on first display and on
        // every return.
        viewModel.handleAction(OrderDetailViewModel.Action.Refresh)
    }
}
