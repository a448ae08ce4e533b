/*
 * Shows the user's profile page as a Compose view and turns its taps into screen launches, queue
 * service calls and navigation events on the main activity's view model. ProfileViewModel holds
 * the page's state and one pending deep link, which comes either from the main activity on each
 * resume or from a cart result in onActivityResult. The shouldReadDeeplink flag picks between
 * those two sources for the next resume. openDeepLink consumes the pending link once, and the
 * shipping-credits observer runs it again when the credits' summary arrives. The Compose content
 * reads profileViewModel, so it must not compose before onViewCreated has set it.
 */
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
import app.cart.events.BelnoMexState
import app.di.ServiceLocator
import android.net.Uri
import com.ixritra.android.module.address.AddressActivity
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.accountsettings.AccountSettingsActivity
import com.ixritra.android.page.profile.globalshippingcredits.BelnoMexDetailsActivity
import com.ixritra.android.page.referral.ReferralActivity
import com.ixritra.android.page.vouchers.VouchersActivity
import com.ixritra.android.page.orders.OrdersActivity
import state.ProfileState
import app.support.CleverTapInboxLauncher
import unnamed.MiscUtils

class ProfileFragment : BaseFragment<ViewBinding>() {
    /**
     * Set only in onViewCreated; as lateinit, any read before that throws.
     */
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * Set false by a cart result so the next onResume keeps that link instead of reading the
     * activity's; onResume always sets it back to true.
     */
    private var shouldReadDeeplink = true


    /**
     * Lazy caches whatever the first access gives, so a first read while detached keeps null for
     * good, and every ?. call on it then does nothing.
     */
    private val mainActivityViewModel by lazy {
        activity?.let { MiscUtils.getViewModel(it, MainViewModel::class.java) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Only an OK cart result that carries an "extra_action_url" string changes anything.
            // That URL becomes the host of a fresh link, so "voucherwallet" would open
            // VouchersActivity on the next resume.
            requestCode == REQUEST_CODE_CART && resultCode == Activity.RESULT_OK && data != null -> {
                val cartActionUrl = data.getStringExtra("extra_action_url")
                if (cartActionUrl != null) {
                    shouldReadDeeplink = false
                    profileViewModel.deepLink = MainDeeplink(deepLinkHost = cartActionUrl)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items already in the menu, so the profile menu is the only set
        // shown.
        menu.clear()
        inflater.inflate(R.menu.menu_profile, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MyApplicationTheme {
                    // observeAsState starts from the LiveData's current value, which is null until
                    // one is posted; that is why ProfilePage gets defaults for null.
                    val profileModel by profileViewModel.profileLiveData.observeAsState()
                    val belnoMexState by profileViewModel.belnoMexStateLiveData.observeAsState()
                    // Both are null when mainActivityViewModel is null, so the chat state falls
                    // back to ResetResultState and the free prints count to 0.
                    val uploadStatusState = mainActivityViewModel?.uploadStatusState?.observeAsState()
                    val freePrintsState = mainActivityViewModel?.freePrintsStateData?.observeAsState()

                    val appVersion = profileViewModel.appVersionLabel
                    // The count is 0 unless the state is ShowFreePrintsFeatures with non-null free
                    // prints.
                    val freePrintsBalance = (freePrintsState?.value as? FreePrintsState.ShowFreePrintsFeatures)?.freePrints?.freePrintsBalance ?: 0

                    ProfilePage(
                        profileState = profileModel ?: ProfileState.LoggedOut,
                        belnoMexState = belnoMexState ?: BelnoMexState.HideBelnoMex,
                        referEarnState = profileViewModel.referEarnState,
                        chatState = uploadStatusState?.value as? ResultEvent ?: ResultEvent.ResetResultState,
                        onShippingCreditsClick = { shippingCredits ->
                            startActivity(
                                Intent(requireContext(), BelnoMexDetailsActivity::class.java)
                                    .putExtra("global_shipping_credit_summary", shippingCredits)
                            )
                        },
                        onProjectsItemClick = {
                            startActivity(
                                Intent(requireContext(), ProjectsActivity::class.java)
                            )
                        },
                        onOrdersItemClick = { startActivity(Intent(requireContext(), OrdersActivity::class.java)) },
                        onGenderItemClick = { startActivity(Intent(requireContext(), GenderActivity::class.java)) },
                        onDOBItemClick = { startActivity(Intent(requireContext(), DOBActivity::class.java)) },
                        onAddressBookClick = { startActivity(AddressActivity.IntentFactory.createIntent(requireContext(), null)) },
                        onVouchersClick = { startActivity(Intent(requireContext(), VouchersActivity::class.java)) },
                        onAccountSettingsClick = { startActivity(Intent(requireContext(), AccountSettingsActivity::class.java)) },
                        onFAQItemClicked = {
                            mainActivityViewModel?.showFreshChatFaq()
                        },
                        onEmailUsItemClick = { emailUs() },
                        stopAndClearQueueClick = {
                            activity?.stopService(QueueManagerService.IntentFactory.createIntent(requireActivity()))
                        },
                        restartQueueServicesClick = {
                            activity?.let { activity ->
                                val queueServiceIntent =
                                    QueueManagerService.IntentFactory.createIntent(activity)
                                // startForegroundService lets the service run as a foreground
                                // service on platform versions that restrict background starts.
                                ContextCompat.startForegroundService(
                                    activity,
                                    queueServiceIntent
                                )
                            }
                        },
                        testCleverTapInboxClick = {
                            context?.let { CleverTapInboxLauncher.openInbox(it) }
                        },
                        changeCountryClick = {
                            context?.let {
                                startActivityForResult(
                                    Intent(it, CountryUpdateActivity::class.java),
                                    12,
                                )
                            }
                        },
                        testImageEditorClick = {
                            startActivity(Intent(requireContext(), ProjectsActivity::class.java))
                        },
                        forceLogoutClick = { profileViewModel.logout() },
                        logOutButtonClick = {
                            showLogoutDialog()
                        },
                        referEarnSectionClick = { startActivity(Intent(requireContext(), ReferralActivity::class.java)) },
                        aboutUsItemClick = { openStorePage("about-us/") },
                        termsOfUseItemClick = { openStorePage("return-policy/terms-of-use/") },
                        privacyPolicyItemClick = { openStorePage("return-policy/privacy-policy/") },
                        logInButtonClick = {
                            startActivity(LoginActivity.IntentFactory.createIntent(requireContext(), "profile"))
                        },
                        onAppShareLinkClick = { shareApp() },
                        onChatButtonClick = {
                            mainActivityViewModel?.handleNavigationAction(NavigationEvent.NavigateToFreshChat("profile"))
                        },
                        appVersion = appVersion,
                        freePrintsState = freePrintsState?.value,
                        goToFreePrintsHomePage = {
                            mainActivityViewModel?.handleNavigationAction(NavigationEvent.TabNavigationEvent.NavigateToStoreTab)
                        },
                        freePrintCount = freePrintsBalance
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
        // Called on each resume so this fragment's options menu is shown whenever it comes back to
        // the front.
        setHasOptionsMenu(true)

        // A deeplink already set from a cart result is kept for this one resume.
        if (shouldReadDeeplink) {
            // Only the host is read through a safe cast; the project and order ids below cast the
            // activity directly. The upload reminder names its tab in currentTab instead of a host.
            val deeplinkUrl = (activity as? MainActivity).let {
                // With a null host and a currentTab of "profile", the host becomes "profile". That
                // matches no branch in openDeepLink, so the link is cleared without opening
                // anything.
                it?.mainDeeplink?.deepLinkHost ?: it?.mainDeeplink?.currentTab
            }
            // This replaces any pending link, even when all three values are null; openDeepLink
            // below then consumes it.
            profileViewModel.deepLink = MainDeeplink(
                deepLinkProjectId = (activity as MainActivity).mainDeeplink?.deepLinkProjectId,
                deepLinkOrderId = (activity as MainActivity).mainDeeplink?.deepLinkOrderId,
                deepLinkHost = deeplinkUrl
            )
        }

        shouldReadDeeplink = true
        // When a shipping-credits link finds no summary yet, openDeepLink returns and leaves the
        // link pending for the credits observer.
        openDeepLink()

        // Every resume reads the signed-in user again, as a sign-in elsewhere may have changed it.
        profileViewModel.refreshProfile()

        mainActivityViewModel?.run {
            handleActivityAction(MainEvent.Dismissed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so it lives as long as the fragment does, across its view being
        // rebuilt.
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)

        // Observers tied to viewLifecycleOwner stop when the view is destroyed and are registered
        // again with the next view.
        profileViewModel.accountStateLiveData.observe(
            viewLifecycleOwner,
            ::handleAccountState
        )
        profileViewModel.profileLiveData.observe(
            viewLifecycleOwner,
            ::handleProfileViewState
        )
        // A shipping-credits link waits for the credits' summary.
        profileViewModel.belnoMexStateLiveData.observe(viewLifecycleOwner) { openDeepLink() }
        // Only a true value reaches the main view model; false is ignored.
        profileViewModel.dobLiveData.observe(viewLifecycleOwner) {
            if (it) {
                mainActivityViewModel?.set18PlusVerified()
            }
        }
    }

    /** Opens the screen that the profile's own entry for the deep link's host opens, once. */
    private fun openDeepLink() {
        // No pending link means nothing opens.
        val link = profileViewModel.deepLink ?: return
        val context = requireContext()
        // The host is matched exactly. An "order" link passes both ids, and either may be null.
        val intent = when (link.deepLinkHost) {
            "order" -> Intent(context, OrdersActivity::class.java)
                .putExtra("extra_deep_link_order_id", link.deepLinkOrderId)
                .putExtra("extra_deep_link_project_id", link.deepLinkProjectId)
            "voucherwallet" -> Intent(context, VouchersActivity::class.java)
            // The credits screen shows the summary that the profile's card holds; it waits for it.
            "shipping-credits" -> (profileViewModel.belnoMexStateLiveData.value as? BelnoMexState.ShowGlobalBelnoMex)?.let {
                Intent(context, BelnoMexDetailsActivity::class.java).putExtra("global_shipping_credit_summary", it.data)
            } ?: return
            "signin" -> LoginActivity.IntentFactory.createIntent(context, "profile")
            "signup" -> LoginActivity.IntentFactory.createIntent(context, "profile").putExtra(LoginActivity.EXTRA_LAUNCH_SIGN_UP, true)
            "referral" -> Intent(context, ReferralActivity::class.java)
            "settings" -> null.also { mainActivityViewModel?.handleNavigationAction(NavigationEvent.NavigateToProfile) }
            else -> null
        }
        // Clearing before the start means a link opens at most once. The early returns above skip
        // this, so a credits link stays pending.
        profileViewModel.deepLink = null
        intent?.let { startActivity(it) }
    }

    /**
     * Runs for every profile value. Only a signed-in one rebuilds the options menu, and only when
     * the activity is a BaseActivity.
     */
    private fun handleProfileViewState(profile: ProfileState?) {
        // A signed-out profile has nothing more to show than the page itself.
        if (profile is ProfileState.LoggedIn) {
            (activity as? BaseActivity)?.invalidateOptionsMenu()
        }
    }



    private fun handleAccountState(accountState: AccountState) {
        when (accountState) {
            is AccountState.LogoutSuccess -> {
                // A successful logout moves the user off the profile to the home tab.
                mainActivityViewModel?.handleNavigationAction(NavigationEvent.TabNavigationEvent.NavigateToHomeTab)
                // A signed-out user has no cart: the badge goes.
                mainActivityViewModel?.handleActivityAction(MainEvent.ScreenOpened)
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
                    // The outcome comes back through accountStateLiveData into handleAccountState,
                    // which handles LogoutSuccess.
                    profileViewModel.logout()
                    dialog.dismiss()
                }
            }
        )
    }

    private fun showLogoutInProgressDialog() {
        showPopup(
            title = getString(R.string.profile_log_out),
            message = getString(R.string.profile_logout_upload_in_progress),
            cancelButtonVisible = false
        )
    }

    /** Opens a page of the store's site, such as its terms of use. */
    private fun openStorePage(path: String) {
        // The path is appended as is, so storeUrl must end in a slash; with one, adding
        // "about-us/" gives the about page's address, and without it the two run together.
        val storeUrl = ServiceLocator.provideAppRepository(requireActivity().application).localeProvider.get().storeUrl
        SimpleWebViewActivity.start(requireContext(), storeUrl + path, null)
    }

    /** Writes to the support team, with the app's version in the message. */
    private fun emailUs() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // A mailto Uri with ACTION_SENDTO limits the chooser to apps that handle email.
            data = Uri.fromParts("mailto", "support@helpdesk.example", null)
            // The version label goes into the body so support can see which build wrote.
            putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_email_body, profileViewModel.appVersionLabel))
        }
        startActivity(Intent.createChooser(intent, getString(R.string.profile_email_us)))
    }

    /** Shares a link to the store with a friend. */
    private fun shareApp() {
        val storeUrl = ServiceLocator.provideAppRepository(requireActivity().application).localeProvider.get().storeUrl
        val intent = Intent(Intent.ACTION_SEND).apply {
            // A plain-text type lets any app that accepts shared text appear in the chooser.
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_share_app_text, storeUrl))
        }
        startActivity(Intent.createChooser(intent, getString(R.string.profile_tell_a_friend)))
    }

    companion object {
        /**
         * Matched in onActivityResult; a cart result with this code is the only one that sets a
         * deep link there.
         */
        const val REQUEST_CODE_CART = 2701
    }
}
