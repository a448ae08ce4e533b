/*
 * Shows the free prints transaction history screen: onCreate builds the view model from a factory,
 * starts collecting its one-off events to show error dialogs, then sets Compose content that
 * renders whichever list state the view model's LiveData holds. User actions flow back into the
 * view model through onAction: Initial on create and on every resume, and LoadMore from the
 * paginated list. The view model is the only shared state, and it must be assigned before the
 * content or the event collector touch it.
 */
package com.ixritra.android.page.freeprints.transactions

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.widgets.compose.PBImageView
import com.ixritra.android.widgets.compose.PBText
import com.ixritra.android.widgets.compose.PBTopAppBar
import com.ixritra.android.widgets.compose.PainterResources
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.di.ViewModelFactory
import app.di.ServiceLocator
import javax.inject.Provider
import history.FreePrintsHistoryViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import theme.BACKGROUND_COLOR
import theme.SECONDARY_TEXT_COLOR
import theme.captionRegularText
import theme.descriptionSemiBold

/**
 * setupView and setupViewModel override BaseActivity members; showAppDialog is called here but not
 * declared in this class.
 */
class FreePrintsHistoryActivity : BaseActivity() {

    /**
     * Despite the Inject annotation, onCreate assigns this itself before super.onCreate, so it is
     * set by the time setupViewModel passes it to ViewModelProvider.
     */
    @Inject
    internal lateinit var viewModelFactory: ViewModelFactory<DefaultFreePrintsHistoryViewModel>

    /**
     * Declared as FreePrintsHistoryViewModel but holds the DefaultFreePrintsHistoryViewModel
     * subtype; reading it before setupViewModel assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FreePrintsHistoryViewModel
    /**
     * The composable reads viewModel when it is composed, so this must run after setupViewModel.
     */
    override fun setupView(savedInstanceState: Bundle?) {
        setContent {
            FreePrintsHistoryComposable()
        }
    }

    override fun setupViewModel() {
        // ViewModelProvider, keyed on the Default class, returns the same instance across
        // configuration changes and asks viewModelFactory to create one only the first time.
        viewModel = ViewModelProvider(this, viewModelFactory).get(DefaultFreePrintsHistoryViewModel::class.java)
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed;
        // collectLatest cancels the handling of an event that is still running when a newer one
        // arrives.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.getEvents().collectLatest { uiEvent ->
                // main thread
                when (uiEvent) {
                    is FreePrintsHistoryViewModel.Event.ShowError -> {
                        val error = uiEvent.error
                        // Only Failure errors open a dialog; any other LoadError and every event
                        // that is not ShowError are ignored. When msg is null, the dialog uses the
                        // contact-support text instead.
                        if (error is FreePrintsHistoryViewModel.LoadError.Failure) {
                            showAppDialog(
                                getString(R.string.general_error),
                                error.msg ?: getString(R.string.dialog_error_contact_support),
                                false,
                                getString(R.string.ok_got_it),
                                null
                            )
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Order matters: the factory must exist before setupViewModel, and setupViewModel must run
     * before setupView and the first onAction, because both read the lateinit viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The component's history view model factory builds DefaultFreePrintsHistoryViewModel.
        @Suppress("UNCHECKED_CAST")
        viewModelFactory = ViewModelFactory(
            ServiceLocator.provideAppRepository(application).viewModelFactory2
                as Provider<DefaultFreePrintsHistoryViewModel>
        )
        super.onCreate(savedInstanceState)
        setupViewModel()
        setupView(savedInstanceState)
        // Initial is sent only after the events collector and the UI are in place, so events and
        // states it emits reach both.
        viewModel.onAction(FreePrintsHistoryViewModel.TransactionListEvent.Initial)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first start sends Initial twice; the view
        // model loads on Initial only while more pages remain and none is loading.
        viewModel.onAction(FreePrintsHistoryViewModel.TransactionListEvent.Initial)
    }

    @SuppressLint("UnusedMaterialScaffoldPaddingParameter")
    @Composable
    fun FreePrintsHistoryComposable() {
        // Before the LiveData has a value, observeAsState yields null, which falls to the empty
        // else branch, so only the top bar shows until the first state arrives.
        Scaffold(topBar = {
            PBTopAppBar(
                title = stringResource(
                    R.string.free_prints_history_title
                ),
                onBackClick = {
                onBackPressed()
            })
        },
            backgroundColor = BACKGROUND_COLOR,
            content = { paddingValues ->
                val freePrintHistoryData = viewModel.getUiState().observeAsState().value
                when (freePrintHistoryData) {
                    is FreePrintsHistoryViewModel.TransactionListViewState.Loading -> {
                        // Loading replaces the whole content area with a centered shimmer
                        // placeholder.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            ShimmerLayout(height = 324) { brush -> FreePrintsTransactionShimmer(brush, 5) }
                        }
                    }

                    is FreePrintsHistoryViewModel.TransactionListViewState.Content -> {
                        // requestedTransactions drives the list's loading indicator, and the
                        // list's load-more callback is forwarded to the view model as the LoadMore
                        // action.
                        FreePrintsPaginatedTransactionList(
                            data = freePrintHistoryData.transactionList,
                            showLoadingIndicator = freePrintHistoryData.requestedTransactions,
                            onLoadMore = {
                                viewModel.onAction(
                                    FreePrintsHistoryViewModel.TransactionListEvent.LoadMore
                                )
                            }
                        )
                    }

                    is FreePrintsHistoryViewModel.TransactionListViewState.Empty -> {
                        // Empty shows an illustration beside the no-history title and description,
                        // anchored at the top start with 16dp start, top and end padding.
                        Box(
                            modifier = Modifier
                                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            ShimmerLayout(199, content = {
                                PBImageView(
                                    modifier = Modifier
                                        .width(80.dp)
                                        .padding(end = 10.dp),
                                    paintRes = PainterResources.ic_free_prints_illustration
                                )
                                Column(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .padding(start = 17.dp)
                                ) {
                                    PBText(
                                        text = stringResource(R.string.free_prints_screen_activity_homescreen_no_history_title),
                                        typography = descriptionSemiBold,
                                    )
                                    Spacer(modifier = Modifier.height(3.dp))
                                    PBText(
                                        text = stringResource(R.string.free_prints_screen_activity_homescreen_no_history_description),
                                        typography = captionRegularText.copy(
                                            color = SECONDARY_TEXT_COLOR
                                        ),
                                    )
                                }
                            })
                        }

                    }

                    else -> {}
                }
            }
        )
    }
}
