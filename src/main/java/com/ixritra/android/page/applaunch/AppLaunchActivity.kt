/*
 * Decides where the app goes on launch. A click_action extra, a deeplink extra or the intent's
 * data URI becomes a DeeplinkIntent dispatched to AppLaunchViewModel, while the view model's
 * app-config result arrives separately as a NavigationEvent. loadData2 must run before the intent
 * checks in onCreate, because it creates the view model they call and attaches both observers. A
 * DeeplinkNavigation sets resultHandled, which stops a later Back or Home config event from also
 * navigating; the dialog-driven events ignore it. navigate counts launches by never-logged-in
 * users in shared preferences, then opens country selection or the main screen and finishes this
 * activity.
 */
package com.ixritra.android.page.applaunch

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.deeplink.DeeplinkIntent
import app.deeplink.DeeplinkNavigation
import app.deeplink.NavigationEvent
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import app.support.DeepLinkRouter
import com.ixritra.android.data.model.toUri
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.module.onboarding.CountrySelectionActivity
import com.ixritra.android.page.main.MainActivity
import extensions.context

class AppLaunchActivity : BaseActivity() {

    /**
     * Assigned in loadData2; reading it before onCreate has called loadData2 throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appLaunchViewModel: AppLaunchViewModel

    /**
     * Set by handleDeeplinkNavigation and read by handleNavigationResult, so Back and Home events
     * are dropped once a deep link has routed the user; nothing in this activity clears it again.
     */
    private var resultHandled = false

    object LauncherIntents {
        /**
         * Builds an explicit intent shaped like a launcher start (MAIN action plus LAUNCHER
         * category), unlike IntentFactory.createIntent, which sets neither.
         */
        fun createLauncherIntent(context: Context) =
            Intent(context, AppLaunchActivity::class.java).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                action = Intent.ACTION_MAIN
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_launch)
        // Must come before the extras checks below, since it assigns appLaunchViewModel, which
        // they call.
        loadData2()
        initContent(savedInstanceState)

        // Sources are checked in a fixed order: a click_action extra wins over a deeplink extra,
        // which wins over the data URI, and only the first one present is dispatched.
        intent?.let { intentNotNull ->
            if (intentNotNull.extras?.getString("click_action") != null) {
                // Any non-null click_action value, whatever its text, maps to this same fixed chat
                // URI.
                val deeplinkUri = Uri.parse("pbww://chat")
                appLaunchViewModel.dispatchResult(DeeplinkIntent.StartDeeplinkIntent(uri = deeplinkUri))
            } else if (intentNotNull.extras?.getString("deeplink") != null) {
                // If the extra or its toUri conversion yields null, nothing is dispatched, and the
                // data URI is not tried in its place.
                intentNotNull.extras?.getString("deeplink")?.toUri?.let {
                    appLaunchViewModel.dispatchResult(DeeplinkIntent.StartDeeplinkIntent(uri = it))
                }
            } else {
                // The outcome depends on login state and on whether the URI text contains
                // "claimvoucher". A logged-in user without it gets a plain deep link, and a
                // logged-in user with it gets the voucher flow. A logged-out user gets country
                // selection carrying the URI as a string.
                intentNotNull.data?.let { uri ->
                    if (appLaunchViewModel.isLoggedIn2()) {
                        val actionType =
                            if (uri.toString().contains("claimvoucher")) {
                                "action_type_claim_voucher"
                            } else {
                                "action_type_deep_link"
                            }
                        if (actionType == "action_type_deep_link") {
                            // Before a plain deep link, the notification with id 3 is cancelled
                            // through the view model's context.
                            val notificationManager =
                                appLaunchViewModel.context
                                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.cancel(3)
                            appLaunchViewModel.dispatchResult(
                                DeeplinkIntent.StartDeeplinkIntent(
                                    uri = uri
                                )
                            )
                            // Ends onCreate so that the voucher and logged-out checks below are
                            // not also evaluated.
                            return
                        }
                    }
                    if (appLaunchViewModel.isLoggedIn2()) {
                        val actionType =
                            if (uri.toString().contains("claimvoucher")) {
                                "action_type_claim_voucher"
                            } else {
                                "action_type_deep_link"
                            }
                        if (actionType == "action_type_claim_voucher") {
                            appLaunchViewModel.dispatchResult(
                                DeeplinkIntent.StartClaimVoucherDeeplinkIntent(
                                    uri = uri
                                )
                            )
                            return
                        }
                    }
                    // A logged-out user reaches country selection for any data URI, with or
                    // without "claimvoucher".
                    if (!appLaunchViewModel.isLoggedIn2()) {
                        appLaunchViewModel.dispatchResult(
                            DeeplinkIntent.StartCountrySelection(
                                uri = uri.toString(),
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including the first one after onCreate, is reported to the view model.
        appLaunchViewModel.onViewAction(AppLaunchViewModel.ViewAction.ScreenResumed)
    }

    override fun onBackPressed() {

    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Lets the window extend past the screen's decor insets; savedInstanceState is not read.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    override fun loadData2() {
        // ViewModelProvider(this) returns the same AppLaunchViewModel across configuration changes
        // of this activity.
        appLaunchViewModel = ViewModelProvider(this).get(
            AppLaunchViewModel::class.java
        )
        // Only DeeplinkNavigation values are acted on; any other view state is ignored.
        appLaunchViewModel.viewState.observe(this) { viewState ->
            (viewState as? DeeplinkNavigation)?.let { handleDeeplinkNavigation(it) }
        }
        // LiveData delivers these events only while the activity is at least started.
        appLaunchViewModel.appConfigStateLiveData.observe(this) { state: NavigationEvent ->
            toast(state)
            handleNavigationResult(state)
        }
    }

    private fun toast(state: NavigationEvent?) {
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1001 is the login started for a logged-out voucher link.
        if (requestCode == 1001) {
            // On success, the extra_action_url returned by login is dispatched again as a
            // claim-voucher intent. A cancelled result or a missing extra dispatches nothing, and
            // the user stays on this screen.
            if (resultCode == RESULT_OK && data != null) {
                val actionUrl = data.getStringExtra("extra_action_url")
                actionUrl?.let {
                    val uri = Uri.parse(actionUrl)
                    appLaunchViewModel.dispatchResult(DeeplinkIntent.StartClaimVoucherDeeplinkIntent(uri = uri))
                }
            }
        }
        // super is called after the handling, so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A deep link is followed once it arrives, and marks the result handled so that the Back or Home
     * route from the config does not also navigate. A link met before a country is chosen waits in
     * country selection; a voucher link of a logged-out user goes through login (request 1001).
     */
    private fun handleDeeplinkNavigation(navigation: DeeplinkNavigation) {
        resultHandled = true
        when (navigation) {
            is DeeplinkNavigation.NavigateToCountrySelection ->
                navigate(NavigationEvent.BackNavigation, navigation.uri)
            is DeeplinkNavigation.NavigateToDeeplinkIntent -> {
                // DeepLinkRouter.resolveIntent picks the target for the URI, and this activity is
                // finished once the target has been started.
                startActivity(DeepLinkRouter.resolveIntent(this, navigation.uri))
                finish()
            }
            is DeeplinkNavigation.NavigateToLoginActivityForClaimVoucher -> startActivityForResult(
                LoginActivity.IntentFactory.createIntent(this, actionUrl = navigation.uri.toString()), 1001
            )
        }
    }

    /**
     * Back and Home navigate at once, unless resultHandled is set. The other four show the update
     * dialog first: optional for Settings and Exit, forced for Logout and Profile. Navigation then
     * runs from the dialog callback.
     */
    private fun handleNavigationResult(result: NavigationEvent) {
        when(result) {
            is NavigationEvent.BackNavigation, is NavigationEvent.HomeNavigation -> {
                if (!resultHandled) {
                    navigate(result)
                }
            }
            is NavigationEvent.SettingsNavigation, is NavigationEvent.ExitNavigation -> {
                showUpdateDialog(cancelButtonVisible = true) {
                    navigate(result)
                }
            }
            is NavigationEvent.LogoutNavigation, is NavigationEvent.ProfileNavigation -> {
                showUpdateDialog(cancelButtonVisible = false) {
                    navigate(result)
                }
            }
        }
    }

    /**
     * deepLinkUri is only forwarded on the country-selection branch; the MainActivity intent does
     * not carry it.
     */
    fun navigate(event: NavigationEvent, deepLinkUri: String? = null) {
        val appPreferences = appLaunchViewModel.userRepository.sharedPreferenceManager
        // While key_has_user_login_before is false, each call adds one to
        // key_session_user_not_logged_in, for example 0 to 1 on the first launch. apply writes
        // asynchronously.
        var hasUserLoginBefore = appPreferences.preferences.getBoolean(
            "key_has_user_login_before", false
        )
        if (!hasUserLoginBefore) {
            var sessionAppOpen =
                appPreferences.preferences.getInt("key_session_user_not_logged_in", 0)
            sessionAppOpen += 1
            appPreferences.preferences.edit().putInt("key_session_user_not_logged_in", sessionAppOpen).apply()
        }
        // Back, Logout and Settings lead to country selection; Home, Profile and Exit lead to the
        // main screen.
        if (event is NavigationEvent.BackNavigation
            || event is NavigationEvent.LogoutNavigation
            || event is NavigationEvent.SettingsNavigation
        ) {
            val intent = Intent(this, CountrySelectionActivity::class.java).apply {
                putExtra("extra_deeplink_uri", deepLinkUri)
            }
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        } else if (event is NavigationEvent.HomeNavigation
            || event is NavigationEvent.ProfileNavigation
            || event is NavigationEvent.ExitNavigation
            ) {
            val intent = Intent(this, MainActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing MainActivity in the task to the front
                // instead of stacking a new instance.
                this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        }
    }

    object IntentFactory {
        /** Opens the app from its start screen. */
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, AppLaunchActivity::class.java)
    }
}
