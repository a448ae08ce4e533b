/*
 * Shows a Compose screen of shipping credit expiry groups, driven by a view model that exposes a
 * LiveData view state, a LiveData navigation stream and a flow of one-off effects. onCreate builds
 * the factory and then the view model before calling setupView, because setupView and the
 * composable both read the lateinit viewModel. onResume asks for a fresh load each time the screen
 * comes to the foreground, and the composable redraws from whatever state the view model posts
 * next. Navigation values either open the FAQ in an in-app web view or close the screen, and error
 * effects that carry a message raise a dialog.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.di.ViewModelFactory
import app.di.ServiceLocator
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.page.profile.globalshippingcredits.ui.FaqMenuItemComposable
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexExpiryItemList
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexTransactionEmptyState
import com.ixritra.android.widgets.compose.PBTopAppBarWithMenu
import com.ixritra.android.widgets.compose.ShimmerLayout
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import belnomex.ExpiryDialogListener as OkayListener
import belnomex.BelnoMexExpiryViewModel
import android.content.Intent
import androidx.lifecycle.Observer
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import dagger.internal.DoubleCheck
import javax.inject.Provider

class BelnoMexExpiryActivity : BaseActivity() {

    /***************************************************************************************/
    /* Variables */
    /***************************************************************************************/
    @Inject
    lateinit var viewModelFactory: ViewModelFactory<DefaultBelnoMexExpiryViewModel>

    /**
     * Assigned only in setupViewModel; any read before that throws
     * UninitializedPropertyAccessException, so every other method depends on setupViewModel
     * running first.
     */
    lateinit var viewModel : BelnoMexExpiryViewModel

    /***************************************************************************************/
    /* Android Lifecycle */
    /***************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelFactory = ViewModelFactory(DoubleCheck.provider(ServiceLocator.provideAppRepository(this.application).repositoryFactory as Provider<DefaultBelnoMexExpiryViewModel>))
        // The order matters: setupView reads viewModel, so it must run after setupViewModel.
        setupViewModel()
        setupView(savedInstanceState)
        viewModel.onEvent(BelnoMexExpiryViewModel.ExpiryEvent.BackClicked)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the foreground, including right after the first onCreate,
        // so the list is reloaded whenever the user comes back from the FAQ web view.
        viewModel.loadCredits(BelnoMexExpiryViewModel.LoadAction.LoadRequest)
    }

    /***************************************************************************************/
    /* Methods */
    /***************************************************************************************/

    override fun setupView(savedInstanceState: Bundle?) {
        viewModel.openFaq(intent.getStringExtra("global_shipping_credit_faq_url"))

        setContent {
            BelnoMexExpiryComposable()
        }
    }

    override fun setupViewModel() {
        // ViewModelProvider keeps one instance per activity store across configuration changes, so
        // the factory is only used when no instance exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory)[DefaultBelnoMexExpiryViewModel::class.java]

        /* Observe navigation */
        viewModel.navigation.observe(this, Observer { handleNavigation(it) })

        /* Observe events for error popups */
        lifecycleScope.launch {
            viewModel.events.collect {
                when (it) {
                    is BelnoMexExpiryViewModel.ExpiryEffect.ShowErrorEffect -> {
                        // Only errors of type ErrorWithMessage raise a dialog; every other error
                        // type is dropped without feedback.
                        when (it.errorType) {
                            is BelnoMexExpiryViewModel.ExpiryErrorType.ErrorWithMessage -> {
                                showError(it.errorType.message)
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * The FAQ opens in the in-app web view; back closes the screen.
     */
    private fun handleNavigation(navigation: BelnoMexExpiryViewModel.ExpiryNavigation) {
        when (navigation) {
            is BelnoMexExpiryViewModel.ExpiryNavigation.NavigateToFaq -> startActivity(
                Intent(this, SimpleWebViewActivity::class.java).putExtra("extra_url", navigation.faqUrl)
            )
            BelnoMexExpiryViewModel.ExpiryNavigation.NavigateBack -> finish()
        }
    }

    /**
     * Show an error dialog, falling back to the contact-support message
     */
    private fun showError(message: String?) {
        // If the message is null, the dialog shows the generic contact-support text instead, so it
        // never appears without a body.
        showAppDialog(
            getString(R.string.general_error),
            message ?: getString(R.string.dialog_error_contact_support),
            false,
            getString(R.string.ok_got_it),
            OkayListener(this)
        )
    }

    /***************************************************************************************/
    /* UI */
    /***************************************************************************************/
    @Composable
    private fun BelnoMexExpiryComposable() {
        /* view model states */
        val state = viewModel.state.observeAsState().value

        Scaffold(
            topBar = {
                PBTopAppBarWithMenu(
                    title = stringResource(id = R.string.shipping_credits_expiry_page_title),
                    onBackClick = { onBackPressed() },
                    actions = {
                        FaqMenuItemComposable {
                            viewModel.onEvent(
                                BelnoMexExpiryViewModel.ExpiryEvent.RetryClicked
                            )
                        }
                    }
                )
            }
        ) {
            // The white full-size Box sits behind every state branch, so the background stays the
            // same while the content switches.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                // Binding the state to value lets the LoadedState branch smart-cast it and read
                // groups.
                when (val value = state) {
                    is BelnoMexExpiryViewModel.ExpiryViewState.LoadingState -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            BelnoMexTransactionEmptyState()
                        }
                    }
                    is BelnoMexExpiryViewModel.ExpiryViewState.IdleState -> {
                        ShimmerLayout(199, content = { })
                    }
                    is BelnoMexExpiryViewModel.ExpiryViewState.LoadedState -> {
                        // The activity itself is passed as the context for the list.
                        BelnoMexExpiryItemList(this@BelnoMexExpiryActivity, value.groups)
                    }
                    // While no state has been posted yet, the screen shows only the top bar and
                    // the empty white box.
                    null -> {}
                    else -> {}
                }
            }
        }
    }

    /***************************************************************************************/
    /* Companion Object */
    /***************************************************************************************/
    companion object {
        /**
         * As a const, this value is inlined wherever it is read at compile time.
         */
        const val defaultValue: Int = 0
    }
}
