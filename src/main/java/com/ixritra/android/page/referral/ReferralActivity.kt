/*
 * Hosts the refer-and-earn screen: a Compose scaffold whose body is drawn by ReferralComposable
 * from a ReferralView view model. The activity sends user and lifecycle actions to the view model
 * with dispatch and onEvent. It reacts on two channels: navigation events arrive through the
 * LiveData-like viewModel.lifecycleOwner and go to handleNavigation, while one-off claim results
 * come through the effects flow and become toasts, dialogs or a snackbar. Back presses are routed
 * through the view model, and the screen only closes when it answers with ReferralEvent.Finish.
 */
package com.ixritra.android.page.referral

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.referral.DismissListener
import app.referral.ReferralView
import app.referral.ReferralView.ReferralAction
import app.referral.ReferralView.ReferralEvent
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.util.compose.SnackbarController
import com.ixritra.android.widgets.compose.DefaultSnackbar
import com.ixritra.android.widgets.compose.TopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import theme.ThemeColors

class ReferralActivity : BaseActivity() {

    lateinit var viewModel: ReferralView
    /**
     * Built when the activity object is created, bound to its lifecycleScope, so snackbar work
     * started through it is cancelled with the activity.
     */
    val snackbarController = SnackbarController(lifecycleScope)
    /**
     * Assigned inside composition, not in onCreate; the CopyReferralCodeSuccess branch reads it,
     * so that result must not arrive before the first composition has run.
     */
    lateinit var scaffoldState: ScaffoldState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupViewModel runs before Retry is dispatched, so the lateinit viewModel is set when
        // the first action is sent; the setContent lambda also reads viewModel when it composes.
        setupView(savedInstanceState)
        setupViewModel()
        viewModel.dispatch(ReferralAction.Retry)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                Surface(
                    color = ThemeColors.surface
                ) {
                    scaffoldState = rememberScaffoldState()
                    Scaffold(
                        scaffoldState = scaffoldState,
                        topBar = { TopAppBar(this@ReferralActivity, getString(R.string.profile_refer_earn_title)) },
                        snackbarHost = {
                            // The snackbar itself is drawn by DefaultSnackbar inside the content box
                            scaffoldState.snackbarHostState
                        }
                    ) {
                        Box {
                            ReferralComposable(viewModel)
                            DefaultSnackbar(
                                snackbarHostState = scaffoldState.snackbarHostState,
                                modifier = Modifier.align(alignment = Alignment.BottomStart),
                                onDismiss = { it.currentSnackbarData?.dismiss() }
                            )
                        }

                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends Dismissed on every resume, including the first one and each return from the web
        // view or a shared intent; handleNavigation ignores Dismissed when it comes back as an
        // event.
        viewModel.onEvent(ReferralEvent.Dismissed)
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(DefaultMemberReferralViewModel::class.java)
        // LiveData observation bound to this activity, so navigation events are delivered only
        // while it is at least started and stop once it is destroyed.
        viewModel.lifecycleOwner.observe(this, Observer {
            handleNavigation(it)
        })

        // Collects the effects flow on the main thread for the life of lifecycleScope; each result
        // is handled once as it is emitted.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.effects.collect { result ->
                when (result) {
                    is ReferralView.ClaimResult.ClaimSuccess ->
                        showToast(
                            result.message,
                            ContextCompat.getDrawable(
                                this@ReferralActivity,
                                R.drawable.bg_toast_success
                            )
                        )

                    is ReferralView.ClaimResult.ClaimFailure ->
                        showToast(
                            result.errorMessage ?: "",
                            ContextCompat.getDrawable(
                                this@ReferralActivity,
                                R.drawable.bg_toast_fail
                            )
                        )

                    is ReferralView.ClaimResult.CampaignLoadFailure ->
                        showAppDialog(
                            result.errorTitle,
                            result.errorMessage,
                            false,
                            getString(R.string.ok_got_it),
                            DismissListener(this@ReferralActivity)
                        )

                    is ReferralView.ClaimResult.CopyReferralCodeSuccess ->
                        snackbarController.showSnackbar(scaffoldState, message = result.message)

                    is ReferralView.ClaimResult.NetworkFailure ->
                        showAppDialog(
                            result.errorTitle,
                            result.errorMessage,
                            false,
                            getString(R.string.ok_got_it),
                            DismissListener(this@ReferralActivity)
                        )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Does not call super, so back never closes the screen directly; the view model decides
        // and replies with ReferralEvent.Finish.
        viewModel.dispatch(ReferralAction.Dismiss)
    }

    private fun handleNavigation(event: ReferralEvent) {
        when (event) {
            is ReferralEvent.ShowMessage -> {
                // The event's message is treated as a URL; a null message becomes an empty string
                // and still opens the in-app web view.
                val url: String = event.message.orEmpty()
                val title = getString(com.ixritra.android.R.string.profile_refer_earn_title)
                // Case-insensitive match anywhere in the URL, so a URL whose query ends in
                // browser=External goes to the system ACTION_VIEW handler instead of
                // SimpleWebViewActivity.
                val isExternalBrowser = url.contains("browser=external", ignoreCase = true)
                if (!isExternalBrowser) {
                    startActivity(
                        Intent(this, SimpleWebViewActivity::class.java)
                            .putExtra("extra_url", url)
                            .apply {
                                // getString never returns null, so the title extra is always
                                // added.
                                title?.let {
                                    putExtra("extra_title", title)
                                }
                            }
                    )
                } else {
                    val uri = Uri.parse(url)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }

            is ReferralEvent.OpenIntent -> startActivity(event.intent)

            ReferralEvent.Finish -> {
                // Calls the superclass back handling, which this class's own onBackPressed
                // override skips, so this is the one path that closes the screen.
                super.onBackPressed()
            }
            ReferralEvent.Dismissed -> {
                // Nothing to do
            }
        }
    }
}
