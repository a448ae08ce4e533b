/*
 * Shows the details page for a shipping credit summary passed in the launching intent, drawn with
 * Compose and driven by a view model. The view model factory is wired from the service locator
 * before super.onCreate, then setupViewModel must run before setupView, because setupView and the
 * composable both read viewModel. Taps on the page become onViewEvent calls. The view model
 * answers in three ways: a state LiveData the composable observes, a navigation LiveData that
 * handleNavigation turns into activity starts, and an events flow collected here to show error
 * dialogs.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import app.di.ViewModelFactory
import app.di.ServiceLocator
import app.dialog.DialogPositiveAction
import dagger.internal.DoubleCheck
import javax.inject.Provider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexDetailPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import belnomex.BelnoMexViewModel
import belnomex.BelnoMexViewModel.ErrorType
import belnomex.BelnoMexViewModel.BelnoMexEvent
import belnomex.BelnoMexViewModel.NavigationEvent
import android.content.Intent
import androidx.lifecycle.Observer
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.profile.globalshippingcredits.DefaultBelnoMexDetailsViewModel as DefaultBelnoMexViewModel

class BelnoMexDetailsActivity : BaseActivity() {

    companion object {
        private const val defaultCode = 0
    }

    /**
     * Built in onCreate from the app component's provider. DoubleCheck.provider wraps that
     * provider so every get() after the first returns the same instance.
     */
    private lateinit var viewModelFactory: ViewModelFactory<DefaultBelnoMexViewModel>
    private lateinit var viewModel: BelnoMexViewModel
    /**
     * The collector runs in a scope that is not tied to the activity's lifecycle, so onDestroy
     * must cancel it or collection would outlive the activity.
     */
    private var eventsJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are assigned before super.onCreate, so they already exist when the base class's
        // onCreate runs.
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        viewModelFactory = ViewModelFactory(DoubleCheck.provider(appComponent.viewModelFactory as Provider<DefaultBelnoMexViewModel>))
        super.onCreate(savedInstanceState)

        setupViewModel()
        setupView(savedInstanceState)

        // This is sent after both setups, so the navigation observer is already registered when
        // the view model reacts. It is sent again on every recreation, such as a configuration
        // change.
        viewModel.onViewEvent(BelnoMexEvent.OpenFaqEvent)
    }

    override fun onDestroy() {
        eventsJob?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This is sent on every resume, including the first one right after onCreate.
        viewModel.onViewEvent(BelnoMexEvent.RetryEvent)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // The extra is required. A missing extra gives null, and the cast to a non-null type then
        // throws.
        viewModel.setCreditSummary(intent.getSerializableExtra("global_shipping_credit_summary") as GlobalBelnoMexSummary)

        setContent { BelnoMexDetailComposable(viewModel.getCreditSummary()) }
    }

    override fun setupViewModel() {
        // ViewModelProvider hands back the same instance for this activity across configuration
        // changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(DefaultBelnoMexViewModel::class.java)

        // Navigation events are handled by a shared observer bound to this activity
        viewModel.navigation.observe(this, Observer { handleNavigation(it) })

        // Collection happens on the main dispatcher, so dialogs are shown from the main thread.
        eventsJob = CoroutineScope(Dispatchers.Main).launch {
            viewModel.events.collect { effect ->
                if (effect is BelnoMexViewModel.ErrorEffect.ShowErrorDialog) {
                    // Only ShowErrorDialog effects with an Error type show a dialog. A null
                    // message falls back to the contact-support text.
                    when (val errorType = effect.errorType) {
                        is ErrorType.Error -> {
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
        // The observed state can be null until the view model sets its first value. The four
        // callbacks send RefreshEvent, BackEvent and OpenCreditListEvent, or go back.
        BelnoMexDetailPage(
            state = viewModel.state.observeAsState().value,
            globalBelnoMexSummary = globalBelnoMexSummary,
            navigationAction = {
                onBackPressed()
            },
            onCardFaq = {
                viewModel.onViewEvent(BelnoMexEvent.RefreshEvent)
            },
            onViewMoreTransactionsClick = {
                viewModel.onViewEvent(BelnoMexEvent.BackEvent)
            },
            onExpiredCreditIconClick = {
                viewModel.onViewEvent(BelnoMexEvent.OpenCreditListEvent)
            }
        )
    }

    /**
     * The FAQ opens in the in-app web view; "view more" opens the transaction list and the expired
     * credits icon the expiry list, which is given the FAQ link.
     */
    private fun handleNavigation(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.NavigateToFaq -> startActivity(
                Intent(this, SimpleWebViewActivity::class.java).putExtra("extra_url", event.faqUrl)
            )
            // NavigateBack starts the transactions screen and leaves this activity on the stack.
            NavigationEvent.NavigateBack -> startActivity(Intent(this, BelnoMexTransactionsActivity::class.java))
            is NavigationEvent.NavigateToExpiredCreditsList -> startActivity(
                Intent(this, BelnoMexExpiryActivity::class.java)
                    .putExtra("global_shipping_credit_faq_url", event.faqUrl)
            )
        }
    }
}
