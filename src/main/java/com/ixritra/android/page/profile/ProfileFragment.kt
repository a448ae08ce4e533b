package com.ixritra.android.page.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.module.login.CountryUpdateActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.profile.ui.ProfilePage
import com.ixritra.android.page.projects.ProjectsActivity
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.BaseActivity
import app.base.BaseFragment
import androidx.viewbinding.ViewBinding
import app.main.observers.FreePrintsState
import app.main.observers.MainEvent
import app.main.observers.NavigationEvent
import app.main.observers.ResultEvent
import app.cart.events.CartEvent
import app.cart.events.CartPromptAction
import app.support.CleverTapInboxLauncher
import unnamed.getViewModel

class ProfileFragment : BaseFragment<ViewBinding>() {
    private lateinit var profileViewModel: ProfileViewModel
    private var shouldReadDeeplink = true


    /**
     * Lazy caches the first result, including null if no activity is attached at that moment;
     * every later use goes through a null-safe call.
     */
    private val mainActivityViewModel by lazy {
        activity?.getViewModel(MainViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == REQUEST_CODE_CART && resultCode == Activity.RESULT_OK && data != null -> {
                val cartActionUrl = data.getStringExtra("extra_action_url")
                if (cartActionUrl != null) {
                    // onActivityResult is delivered before onResume, so without this flag onResume
                    // would replace the cart deeplink with the one held by MainActivity.
                    shouldReadDeeplink = false
                    profileViewModel.deepLink = MainDeeplink(deepLinkHost = cartActionUrl)
                    profileViewModel.onMenuAction(CartPromptAction.PromptShown)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu, so only menu_profile's items are
        // shown.
        menu.clear()
        inflater.inflate(R.menu.menu_profile, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composable reads profileViewModel, which is only assigned in onViewCreated; this
        // relies on composition starting after that, once the view is attached to a window.
        return ComposeView(requireContext()).apply {
            setContent {
                MyApplicationTheme {
                    val profileModel by profileViewModel.profileLiveData.observeAsState()
                    val belnoMexResult by profileViewModel.belnoMexResult.observeAsState()
                    val belnoMexState by profileViewModel.belnoMexStateLiveData.observeAsState()
                    // Both stay null when no MainViewModel is available, and the page then gets
                    // null upload status and free-prints state.
                    val uploadStatusState = mainActivityViewModel?.uploadStatusState?.observeAsState()
                    val freePrintsState = mainActivityViewModel?.freePrintsStateData?.observeAsState()

                    val appVersion = profileViewModel.appVersionLabel
                    // The balance is 0 unless the state is ShowFreePrintsFeatures with a non-null
                    // balance.
                    val freePrintsBalance = (freePrintsState?.value as? FreePrintsState.ShowFreePrintsFeatures)?.freePrints?.freePrintsBalance ?: 0

                    ProfilePage(
                        pageData = profileModel,
                        belnoMexResult = belnoMexResult,
                        belnoMexState = belnoMexState,
                        uploadStatusState = uploadStatusState?.value,
                        onShippingCreditsChipClicked = { shippingCredits ->
                            profileViewModel.onSettingsItemClick(CartEvent.ClickOnGlobalShippingCreditsButton(shippingCredits))
                        },
                        onIxriTraProjectsClicked = {
                            startActivity(
                                Intent(requireContext(), ProjectsActivity::class.java)
                            )
                        },
                        onItemDeleted = { profileViewModel.onSettingsItemClick(CartEvent.ItemDeleted) },
                        onPromoAppliedCallback = { profileViewModel.onSettingsItemClick(CartEvent.PromoApplied) },
                        onErrorDismissed = { profileViewModel.onSettingsItemClick(CartEvent.ErrorDismissed) },
                        onRetryTapped = { profileViewModel.onSettingsItemClick(CartEvent.RetryTapped) },
                        onRefreshPage = { profileViewModel.onSettingsItemClick(CartEvent.PageRefreshed) },
                        onShippingTapped = { profileViewModel.onSettingsItemClick(CartEvent.ShippingTapped) },
                        onNeedHelpClicked = {
                            mainActivityViewModel?.showFreshChatFaq()
                        },
                        onPaymentValidationFailed = { profileViewModel.onSettingsItemClick(CartEvent.ScreenLoaded) },
                        onPaymentModeNeedsPrompt = { profileViewModel.onMenuAction(CartPromptAction.PromptAccepted) },
                        onBubbleShow = {
                            activity?.let { activity ->
                                val queueServiceIntent =
                                    QueueManagerService.IntentFactory.createIntent(activity)
                                // Must be started as a foreground service so it can run while the
                                // app is in the background; the service has to call
                                // startForeground promptly.
                                ContextCompat.startForegroundService(
                                    activity,
                                    queueServiceIntent
                                )
                            }
                        },
                        onInboxNav = {
                            context?.let { CleverTapInboxLauncher.openInbox(it) }
                        },
                        editCountry = {
                            context?.let {
                                startActivityForResult(
                                    Intent(it, CountryUpdateActivity::class.java),
                                    12,
                                )
                            }
                        },
                        editPrimaryAddress = { profileViewModel.onSettingsItemClick(CartEvent.AddressTapped) },
                        onLogOut = {
                            showLogoutDialog()
                        },
                        showLogOutDialog = {
                            showLogoutDialog()
                        },
                        onPaymentModeSelected = { profileViewModel.onSettingsItemClick(CartEvent.PaymentSelected) },
                        onBackPressed = { profileViewModel.onSettingsItemClick(CartEvent.BackPressed) },
                        onRemoveItem = { profileViewModel.onSettingsItemClick(CartEvent.RemoveItemTapped) },
                        onProceedToCheckout = { profileViewModel.onSettingsItemClick(CartEvent.CheckoutTapped) },
                        checkFirebaseCoupon = {
                            profileViewModel.onSettingsItemClick(
                                CartEvent.ApplyCouponTapped
                            )
                        },
                        onProceedFromShipping = { profileViewModel.onSettingsItemClick(CartEvent.ContinueTapped) },
                        manageShowUploadStatus = {
                            if (uploadStatusState?.value == ResultEvent.ResetResultState) {
                                mainActivityViewModel?.handleNavigationAction(
                                    NavigationEvent.NavigateToSettings
                                )
                            } else {
                                mainActivityViewModel?.run {
                                    analyticsManager.trackHelpClick("profile", this.isLoggedIn())
                                }
                                mainActivityViewModel?.handleNavigationAction(NavigationEvent.NavigateToHelp)
                            }
                        },
                        appVersion = appVersion,
                        freePrintsState = freePrintsState?.value,
                        setFreePrintsBalance = {
                            mainActivityViewModel?.handleNavigationAction(NavigationEvent.TabNavigationEvent.NavigateToStoreTab)
                        },
                        freePrintsBalance = freePrintsBalance
                    )
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_app_setting) {
            mainActivityViewModel?.handleNavigationAction(NavigationEvent.NavigateToProfile)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Set on each resume rather than once, so the profile menu is requested again whenever
        // this fragment comes back.
        setHasOptionsMenu(true)

        // A deeplink already set from a cart result is kept for this one resume.
        if (shouldReadDeeplink) {
            // Only the host is read through a safe cast; the project and order ids below cast the
            // activity directly.
            val deeplinkUrl = (activity as? MainActivity).let {
                it?.mainDeeplink?.deepLinkHost
            }
            profileViewModel.deepLink = MainDeeplink(
                deepLinkProjectId = (activity as MainActivity).mainDeeplink?.deepLinkProjectId,
                deepLinkOrderId = (activity as MainActivity).mainDeeplink?.deepLinkOrderId,
                deepLinkHost = deeplinkUrl
            )
        }

        // Re-armed on every resume, so only the single resume that follows a cart result skips
        // reading the activity's deeplink.
        shouldReadDeeplink = true

        // Runs on every resume, after onViewCreated has already sent PromptDismissed, so the order
        // is Dismissed, then Shown, then Reset.
        profileViewModel.onMenuAction(CartPromptAction.PromptShown)
        profileViewModel.onMenuAction(CartPromptAction.PromptReset)

        mainActivityViewModel?.run {
            handleActivityAction(MainEvent.Dismissed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the ViewModel survives configuration changes but is separate
        // from MainViewModel, which belongs to the activity.
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)

        profileViewModel.accountStateLiveData.observe(
            viewLifecycleOwner,
            ::handleAccountState
        )
        profileViewModel.profileLiveData.observe(
            viewLifecycleOwner,
            ::handleProfileViewState
        )
        // Only a true value marks the user as 18+ verified; false is ignored and never clears that
        // flag.
        profileViewModel.dobLiveData.observe(viewLifecycleOwner) {
            if (it) {
                mainActivityViewModel?.set18PlusVerified()
            }
        }


        // Sent once per view creation, before the first onResume sends PromptShown and
        // PromptReset.
        profileViewModel.onMenuAction(CartPromptAction.PromptDismissed)
    }

    private fun handleProfileViewState(profile: ProfileResult?) {
        // The profile argument is not read; only the login state decides whether ScreenLoaded is
        // sent.
        if (mainActivityViewModel?.isLoggedIn() == true) {
            profileViewModel.onSettingsItemClick(CartEvent.ScreenLoaded)
        }
    }



    private fun handleAccountState(accountState: AccountState) {
        // Only LogoutSuccess leads to an action here; the other states are received and ignored.
        when (accountState) {
            is AccountState.LogoutSuccess -> {
                BaseActivity.logout(context)
            }
            AccountState.Delete -> {}
            AccountState.Logout -> {}
            AccountState.LoginOTSSuccess -> {}
        }
    }

    private fun showLogoutDialog() {
        showPopup(
            title = getString(R.string.profile_log_out),
            message = getString(R.string.profile_logout_confirmation_message),
            okayListener = object : CustomDialogFragment.OkayListener {
                override fun onOkayClicked(dialog: CustomDialogFragment) {
                    // Logout is only requested from the view model, and the actual sign-out
                    // follows when accountState reports LogoutSuccess.
                    profileViewModel.onMenuAction(CartPromptAction.LogoutConfirmed)
                    dialog.dismiss()
                }
            }
        )
    }

    private fun showLogoutInProgressDialog() {
        showPopup(
            title = getString(R.string.profile_log_out),
            message = getString(R.string.profile_logout_upload_in_progress),
            showCancel = false
        )
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the cart result apart from other activity results.
         */
        const val REQUEST_CODE_CART = 2701
    }
}
