/*
 * Builds the account settings screen in Compose from three LiveData states of the activity-scoped
 * AccountSettingsViewModel, and forwards row taps to it as SocialConnectionEvent values. The view
 * model answers through eventLiveData, which onViewCreated turns into progress dialogs, toasts,
 * the Google sign-in screen or a Facebook login. Google sign-in results come back through
 * onActivityResult by request code. Facebook results pass through callbackManager to
 * facebookCallback. Each time the view is created, onViewCreated also asks for the current
 * Facebook, Google Photos and Instagram states.
 */
package com.ixritra.android.page.accountsettings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.autocrop.AutoCropSettingFragment
import auth.LoginResult
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.module.login.SetPasswordFragment
import com.ixritra.android.page.accountsettings.AccountSettingsViewModel.SocialButtonType
import state.AccountSettingsEvent
import state.FacebookState
import state.GoogleState
import state.InstagramResult
import state.InstagramState
import state.SocialConnectionEvent

/**
 * The account settings page: login options and photo sources, each row connecting or disconnecting
 * its provider through the activity's AccountSettingsViewModel.
 */
class AccountSettingsFragment : Fragment() {

    /**
     * The view model comes from the activity's store, so this fragment shares one instance with
     * the activity and its other fragments, and the state survives this fragment's view being
     * rebuilt.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(AccountSettingsViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MyApplicationTheme {
                    // Each state is cast with as?, so a value of another type reaches the page as
                    // null, just as a state with no value yet does.
                    val facebookState by viewModel.facebookLoginState.observeAsState()
                    val googleState by viewModel.googleLoginState.observeAsState()
                    val instagramState by viewModel.instagramState.observeAsState()
                    AccountSettingsPage(
                        facebookState = facebookState as? FacebookState,
                        googleState = googleState as? GoogleState,
                        instagramState = instagramState as? InstagramState,
                        onSetPasswordClick = {
                            parentFragmentManager.commit {
                                // The reset link goes to the e-mail given (isUpdate false posts the reset).
                                replace(R.id.container, SetPasswordFragment.newInstance(TAG_SET_PASSWORD, false))
                                // Both sub-screens are put on the back stack under their tags, so
                                // back returns to this page.
                                addToBackStack(TAG_SET_PASSWORD)
                            }
                        },
                        onAutoPhotoAdjustClick = {
                            parentFragmentManager.commit {
                                replace(R.id.container, AutoCropSettingFragment())
                                addToBackStack(TAG_AUTO_CROP)
                            }
                        },
                        onButtonTap = ::onButtonTap
                    )
                }
            }
        }
    }

    /**
     * This manager receives the Facebook login activity's result from onActivityResult and hands
     * it to the callback registered on it.
     */
    private val callbackManager = CallbackManagerImpl()

    // A finished Facebook login links the account; a cancelled or failed one re-reads the state.
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) =
            viewModel.handleConnectionAction(SocialConnectionEvent.FacebookLinkRequested(result))

        override fun onCancel() = viewModel.updateFacebookState(true)

        override fun onError(error: FacebookException) = viewModel.updateFacebookState(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it is removed with the view. Events that
        // arrive while the host is not a BaseActivity are dropped.
        viewModel.eventLiveData.observe(viewLifecycleOwner) { event ->
            val activity = activity as? BaseActivity ?: return@observe
            when (event) {
                is AccountSettingsEvent.Progress -> activity.showProgressDialog(event.title, event.message)
                is AccountSettingsEvent.HideLoading -> activity.hideLoading()
                is AccountSettingsEvent.Error -> {
                    activity.hideLoading()
                    event.message?.let { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
                }
                is AccountSettingsEvent.Dismiss -> startActivityForResult(event.signInIntent, REQUEST_GOOGLE_PHOTOS)
                is AccountSettingsEvent.StartFacebookLogin -> {
                    // The callback is registered before each login starts, on the same
                    // callbackManager that onActivityResult feeds.
                    LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
                    // The login asks for read access to e-mail and photos; the login row and the
                    // Facebook photos row both use it.
                    LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "user_photos"))
                }
                is AccountSettingsEvent.Retry -> Unit
            }
        }
        // These calls run on each view creation to load the three rows' current states.
        viewModel.updateFacebookState()
        viewModel.handleConnectionAction(SocialConnectionEvent.GooglePhotoConnect)
        viewModel.handleConnectionAction(SocialConnectionEvent.InstagramConnect)
    }

    /**
     * Each tap first sends SocialButtonClicked, then the provider action. For the two login rows,
     * a disconnect happens only when canUnlinkAccount allows it, and it sends GoogleUnlink with
     * the provider's name; otherwise the tap does nothing more.
     */
    private fun onButtonTap(connect: Boolean, type: SocialButtonType) {
        viewModel.handleConnectionAction(SocialConnectionEvent.SocialButtonClicked)
        when (type) {
            SocialButtonType.FACEBOOK_LOGIN ->
                if (connect) viewModel.handleConnectionAction(SocialConnectionEvent.FacebookLoginRequested)
                else if (viewModel.canUnlinkAccount()) viewModel.handleConnectionAction(SocialConnectionEvent.GoogleUnlink("facebook"))
            SocialButtonType.GOOGLE_LOGIN ->
                if (connect) startActivityForResult(viewModel.getSignInIntent(), REQUEST_GOOGLE_LINK)
                else if (viewModel.canUnlinkAccount()) viewModel.handleConnectionAction(SocialConnectionEvent.GoogleUnlink("google"))
            SocialButtonType.FACEBOOK_PHOTOS ->
                if (connect) viewModel.handleConnectionAction(SocialConnectionEvent.FacebookLoginRequested)
                else {
                    // Disconnecting Facebook photos logs out of the Facebook SDK here, then reads
                    // the state again so the row updates.
                    LoginManager.getInstance().logOut()
                    viewModel.updateFacebookState()
                }
            SocialButtonType.GOOGLE_PHOTOS ->
                if (connect) startActivityForResult(viewModel.getSignInIntent(), REQUEST_GOOGLE_PHOTOS)
                else viewModel.logoutGooglePhotos()
            SocialButtonType.INSTAGRAM_PHOTOS ->
                if (connect) viewModel.handleConnectionAction(SocialConnectionEvent.InstagramConnect)
                else viewModel.handleInstagramResult(InstagramResult.Cancel)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to callbackManager first, so a Facebook login result reaches
        // facebookCallback whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        // The two Google codes differ only in the last flag passed with the result: true for the
        // photos row, false for the login link.
        when (requestCode) {
            REQUEST_GOOGLE_PHOTOS -> viewModel.handleInstagramResult(InstagramResult.Failure(resultCode, data, true))
            REQUEST_GOOGLE_LINK -> viewModel.handleInstagramResult(InstagramResult.Failure(resultCode, data, false))
            REQUEST_INSTAGRAM -> viewModel.handleInstagramResult(InstagramResult.Success(resultCode, data))
        }
    }

    companion object {
        /**
         * These request codes are matched in onActivityResult, so they must stay distinct from one
         * another.
         */
        const val REQUEST_GOOGLE_PHOTOS = 9001
        const val REQUEST_GOOGLE_LINK = 9002
        const val REQUEST_INSTAGRAM = 9003
        const val TAG_SET_PASSWORD = "SetPasswordFragment"
        const val TAG_AUTO_CROP = "AutoCropSettingFragment"
    }
}
