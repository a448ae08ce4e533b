package com.ixritra.android.page.profile.globalshippingcredits

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import app.callbacks.BelnoMexNavigationObserver
import app.di.ViewModelFactory
import app.di.ServiceLocator
import app.di2.AppComponent
import app.dialog.DialogPositiveAction
import im.FactoryProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexDetailPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import belnomex.BelnoMexViewModel
import belnomex.BelnoMexViewModel.ErrorType
import belnomex.BelnoMexViewModel.BelnoMexEvent

class BelnoMexDetailsActivity : BaseActivity() {

    companion object {
        private const val defaultCode = 0
    }

    private lateinit var viewModelFactory: ViewModelFactory<DefaultBelnoMexViewModel>
    private lateinit var viewModel: BelnoMexViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The repository and factory must be set before setupViewModel runs; reading an unset
        // lateinit throws.
        val appComponent = ServiceLocator.provideAppRepository(application) as AppComponent
        userRepository = appComponent.userRepositoryProvider.get()
        viewModelFactory = ViewModelFactory(FactoryProvider.of(appComponent.viewModelProvider))
        super.onCreate(savedInstanceState)

        // This must come before setupView, which reads the lateinit viewModel.
        setupViewModel()
        setupView(savedInstanceState)

        viewModel.onViewEvent(BelnoMexEvent.OpenFaqEvent)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one right after onCreate.
        viewModel.onViewEvent(BelnoMexEvent.RetryEvent)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing or has another type.
        viewModel.setCreditSummary(intent.getSerializableExtra("global_shipping_credit_summary") as GlobalBelnoMexSummary)

        setContent { BelnoMexDetailComposable(viewModel.getCreditSummary()) }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(DefaultBelnoMexViewModel::class.java)

        // Navigation events are handled by a shared observer bound to this activity
        viewModel.getNavigation().observe(this, BelnoMexNavigationObserver(this))

        // Effects are collected on the main dispatcher so the dialog is shown on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            viewModel.getEvents().collect { effect ->
                if (effect is BelnoMexViewModel.ErrorEffect.ShowErrorDialog) {
                    when (val errorType = effect.errorType) {
                        is ErrorType.ErrorWithMessage -> {
                            // A null message falls back to the contact-support text.
                            showAppDialog(
                                getString(R.string.general_error),
                                errorType.message ?: getString(R.string.dialog_error_contact_support),
                                false,
                                getString(R.string.ok_got_it),
                                DialogPositiveAction()
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun BelnoMexDetailComposable(globalBelnoMexSummary: GlobalBelnoMexSummary) {
        BelnoMexDetailPage(
            state = viewModel.getState().observeAsState().value,
            summary = globalBelnoMexSummary,
            onBackClicked = {
                onBackPressed()
            },
            onHelpClicked = {
                viewModel.onViewEvent(BelnoMexEvent.RefreshEvent)
            },
            onOpenFaqEvent = {
                viewModel.onViewEvent(BelnoMexEvent.BackEvent)
            },
            onOpenCreditListEvent = {
                viewModel.onViewEvent(BelnoMexEvent.OpenCreditListEvent)
            }
        )
    }
}
