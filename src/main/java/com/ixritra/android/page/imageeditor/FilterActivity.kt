/*
 * Hosts a Compose filter screen whose state and events come from a filter view model. onCreate
 * injects dependencies by hand, then calls super.onCreate, loadData2 and initContent in that
 * order, because the later steps read fields set by the earlier ones. loadData2 obtains the view
 * model and subscribes to its effects flow and navigation events, while initContent renders three
 * state flows and turns UI callbacks into dispatched actions. Each resume reports the screen start
 * back to the view model.
 */
package com.ixritra.android.page.imageeditor

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.di.ViewModelFactory
import app.AppContext
import app.di.ServiceLocator
import app.di2.SelectionComponent
import app.imageeditor.filter.FilterViewModel
import dagger.internal.DoubleCheck
import javax.inject.Provider
import com.ixritra.android.BaseActivity
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.page.imageeditor.compose.FilterScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilterActivity : BaseActivity() {

    companion object {
        const val initialFlag = 0
    }

    /**
     * Set in onCreate before super.onCreate; being lateinit, any read before that throws.
     */
    lateinit var viewModelFactory: ViewModelFactory<DefaultPicsartFilterViewModel>
    /**
     * Assigned only in loadData2, and initContent and onResume both read it, so loadData2 must run
     * before either.
     */
    lateinit var viewModel: FilterViewModel

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                // Each collectAsState call recomposes this content whenever its flow emits a new
                // value.
                val screenState = viewModel.loadState.collectAsState().value
                val previewsState = viewModel.previewsState.collectAsState().value
                val dialogState = viewModel.dialogState.collectAsState().value

                // The four callbacks are positional, so their order (done, item selected, retry,
                // confirm) must match FilterScreen's parameters.
                FilterScreen(
                    screenState,
                    previewsState,
                    dialogState,
                    { viewModel.dispatch(FilterViewModel.FilterUserAction.DoneClick) },
                    { viewModel.dispatch(FilterViewModel.FilterUserAction.OnItemSelected(it)) },
                    { viewModel.dispatch(FilterViewModel.FilterUserAction.RetryClick) },
                    { viewModel.dispatch(FilterViewModel.FilterUserAction.ConfirmClick) },
                )
            }
        }
    }

    override fun loadData2() {
        // The provider returns the instance stored for this activity, so the factory builds a new
        // view model only when none exists yet.
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(DefaultPicsartFilterViewModel::class.java)

        viewModel.dispatch(FilterViewModel.FilterUserAction.ApplyClick)
        viewModel.dispatch(FilterViewModel.FilterUserAction.BackClick)
        viewModel.dispatch(FilterViewModel.FilterUserAction.CloseClick)

        // Collection is bound to lifecycleScope and stops when the activity is destroyed; each
        // effect goes to FilterEventCollector.
        lifecycleScope.launch { viewModel.effects.collect(FilterEventCollector(this@FilterActivity)) }

        viewModel.navigationEvents.observe(this) { event ->
            // A confirmed exit hands the filtered photo back; either way the screen closes.
            if (event == FilterViewModel.FilterExitEvent.ConfirmExit) setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are injected by hand before the base class is created
        // The view model's filter service is built on the application context.
        AppContext.init(application)
        val selectionComponent =
            ServiceLocator.provideEditorRepository(application) as SelectionComponent
        userRepository = selectionComponent.appComponent.userRepositoryProvider.get()
        // DoubleCheck.provider memoizes the lambda, so switchProvider is asked for the view model
        // at most once per factory.
        viewModelFactory =
            ViewModelFactory(DoubleCheck.provider(Provider { selectionComponent.switchProvider.get() as DefaultPicsartFilterViewModel }))
        super.onCreate(savedInstanceState)
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens, not just the first start.
        viewModel.acknowledgeFinish(FilterViewModel.FilterStartEvent.ScreenStarted)
    }

}
