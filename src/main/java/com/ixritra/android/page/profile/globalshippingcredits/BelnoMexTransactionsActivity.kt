/*
 * Hosts a Compose screen that lists shipping-credit transactions. onCreate wires a ViewModel
 * factory from ServiceLocator. loadData then obtains the ViewModel and subscribes to its
 * navigation LiveData and its event flow. initContent sets the Compose tree, which reads the
 * ViewModel's state LiveData. Any navigation emission closes the activity. An error effect that
 * carries a message opens a dialog. The viewModel field must be assigned by loadData before the
 * composable or onResume touch it.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexPaginatedTransactionList
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexTransactionEmptyState
import com.ixritra.android.widgets.compose.PBTopAppBar
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.di.ViewModelFactory
import app.di.ServiceLocator
import dagger.internal.DoubleCheck
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import belnomex.BelnoMexTransactionsViewModel
import belnomex.TransactionsDialogListener as TransactionDialogListener
import androidx.lifecycle.Observer
import theme.AppColors

class BelnoMexTransactionsActivity : BaseActivity() {
    /**
     * Assigned in onCreate before super.onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelFactory<DefaultBelnoMexTransactionsViewModel>

    /**
     * Set only in loadData; onResume and the composable both depend on it already being assigned.
     */
    lateinit var viewModel: BelnoMexTransactionsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        // DoubleCheck.provider memoizes, so every get() through this provider returns the first
        // instance created; the cast is unchecked.
        viewModelFactory =
            ViewModelFactory(DoubleCheck.provider(appComponent.repositoryFactory2 as Provider<DefaultBelnoMexTransactionsViewModel>))
        super.onCreate(savedInstanceState)
        // loadData must precede initContent and the event below, so viewModel and both
        // subscriptions exist before anything reads or triggers them.
        loadData()
        initContent(savedInstanceState)
        // Sent once per onCreate, after the navigation observer and event collector are
        // registered.
        viewModel.onEvent(BelnoMexTransactionsViewModel.TransactionsEvent.BackClicked)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            BelnoMexTransactionsComposable()
        }
    }

    override fun loadData() {
        // ViewModelProvider reuses an existing instance from this activity's store, so the factory
        // only builds one when none is stored yet.
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[DefaultBelnoMexTransactionsViewModel::class.java]
        // The emitted value is ignored: any value finishes the activity. LiveData also redelivers
        // its current value to a newly registered observer.
        viewModel.getNavigation().observe(this, Observer { finish() })
        @Suppress("OPT_IN_USAGE")
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.getEvents().collectLatest { event ->
                if (event is BelnoMexTransactionsViewModel.TransactionsEffect.ShowErrorEffect) {
                    // Only ErrorWithMessage produces a dialog, falling back to the contact-support
                    // text when message is null; other error types and non-error events are
                    // dropped.
                    when (val errorType = event.errorType) {
                        is BelnoMexTransactionsViewModel.TransactionErrorType.ErrorWithMessage -> showAppDialog(
                            getString(R.string.general_error),
                            errorType.message ?: getString(R.string.dialog_error_contact_support),
                            false,
                            getString(R.string.ok_got_it),
                            TransactionDialogListener(this@BelnoMexTransactionsActivity)
                        )

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        viewModel.reportError(BelnoMexTransactionsViewModel.TransactionsRoute.NavigateBack)
    }

    @Composable
    fun BelnoMexTransactionsComposable() {
        // Null until the LiveData holds a value; the null branch below then renders nothing.
        val state by viewModel.getState().observeAsState()
        Scaffold(
            topBar = {
                PBTopAppBar(
                    stringResource(id = R.string.shipping_credits_transactions_page_title),
                    { onBackPressed() }
                )
            },
            backgroundColor = AppColors.background
        ) {
            // A delegated local cannot be smart-cast, which is why the LoadedState branch casts
            // state explicitly.
            when (state) {
                is BelnoMexTransactionsViewModel.TransactionsState.LoadedState -> {
                    // onLoadMore is forwarded to the ViewModel as a RetryClicked event.
                    BelnoMexPaginatedTransactionList(
                        data = (state as BelnoMexTransactionsViewModel.TransactionsState.LoadedState).transactions,
                        isLoading = (state as BelnoMexTransactionsViewModel.TransactionsState.LoadedState).isLoadingMore,
                        onLoadMore = {
                            viewModel.onEvent(BelnoMexTransactionsViewModel.TransactionsEvent.RetryClicked)
                        }
                    )
                }

                is BelnoMexTransactionsViewModel.TransactionsState.LoadingState -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        BelnoMexTransactionEmptyState()
                    }
                }

                is BelnoMexTransactionsViewModel.TransactionsState.IdleState -> {
                    // Padding is applied on start, top and end only; no bottom padding.
                    Box(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
                        ShimmerLayout(
                            height = 199,
                            content = { Box(modifier = Modifier.fillMaxSize()) }
                        )
                    }
                }

                null -> {}

                else -> {}
            }
        }
    }
}
