/*
 * Drives an account settings screen: it links and unlinks Facebook and Google accounts with the
 * server, and tracks the connection state of Facebook, Google Photos and Instagram. Each result is
 * posted to a private MediatorLiveData source, and the UI observes identity-mapped views of those
 * sources. Server and repository work runs in IO coroutines on viewModelScope. The usual link path
 * is handleConnectionAction, then linkAccount, then syncUser, which refreshes Facebook and Google
 * state so the isFacebookLinked and isGoogleLinked getters read the fresh user. Every value goes
 * through postState, so any thread may call it.
 */
package com.ixritra.android.page.accountsettings

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.photopicker.action.PickerEvent
import app.photopicker.action.GoogleSignInState
import app.photopicker.action.ListCommand
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.SocialLoginRequest
import com.ixritra.android.module.photopicker.SocialMediaAuthRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.RemoteConfig
import crash.CrashReporter
import app.di.ServiceLocator
import ext.asRecoverableError
import extensions.getString
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger
import state.AccountSettingsEvent
import state.FacebookState
import actions.LoginAction as FreePrintsAction
import actions.LoginState as FreePrintsState
import state.GoogleState
import state.InstagramResult
import state.InstagramState
import state.PhotosEvent
import state.SocialConnectionEvent
import com.ixritra.android.util.safeLet

/**
 * Adds social-account linking and photo-source state on top of SessionViewModel, which supplies
 * the userRepository and deviceRepository assigned in init.
 */
class AccountSettingsViewModel
constructor(application: Application) : SessionViewModel(application) {

    /**
     * Event live data emitted up into the UI layer
     */
    val eventLiveData: MediatorLiveData<AccountSettingsEvent>

    /**
     * State live data emitted up into the UI layer
     */
    val stateLiveData: MediatorLiveData<FreePrintsState>

    // Carries the Confirm and Dismiss outcomes of a login action, mapped from photosEventSource.
    val photosEventLiveData: MediatorLiveData<PhotosEvent>

    // Public despite its name; one-off screen events such as Progress, HideLoading, Error, Retry
    // and StartFacebookLogin are posted here.
    val mutableEvents = MediatorLiveData<AccountSettingsEvent>()

    // Receives the Idle, Loading and Loaded states set by handleLoginAction.
    val mutableState = MediatorLiveData<FreePrintsState>()

    // Written only by handleLoginAction; the UI reads it through photosEventLiveData.
    private val photosEventSource = MediatorLiveData<PhotosEvent>()

    /**
     * Internal state sources
     */
    private val facebookLoginStateSource = MediatorLiveData<FacebookState>()
    // Holds GoogleState values built by applyAuthResult and read through googleLoginState.
    private val googleLoginStateSource = MediatorLiveData<GoogleState>()
    // Holds InstagramState values: whether a session is active, and the stored photos preference,
    // which defaults to true.
    private val instagramStateSource = MediatorLiveData<InstagramState>()

    // Assigned in init; any call before init finishes throws UninitializedPropertyAccessException.
    lateinit var socialMediaAuthRepository: SocialMediaAuthRepository

    lateinit var analyticsManager: AnalyticsManager

    // The initial MutableLiveData is replaced in init by a mapped view of
    // facebookLoginStateSource, so it only ever shows FacebookState values.
    var facebookLoginState = MutableLiveData<Any>()

    var googleLoginState = MutableLiveData<Any>()

    var instagramState = MutableLiveData<Any>()

    init {
        // Runs before any other member is used, because every method depends on these repositories
        // being set.
        ServiceLocator.provideSessionComponent(application).run {
            userRepository = getUserRepository()
            deviceRepository = getDeviceRepository()
            socialMediaAuthRepository = getSocialMediaAuthRepository()
            analyticsManager = getAnalyticsManager()
        }

        // Identity maps expose each source through a separate object. A mapped LiveData only pulls
        // from its source while it has active observers. The casts rely on map returning a
        // MediatorLiveData at runtime.
        eventLiveData =
            mutableEvents.map {
                return@map it
            } as MediatorLiveData<AccountSettingsEvent>
        stateLiveData =
            mutableState.map { state -> return@map state } as MediatorLiveData<FreePrintsState>
        photosEventLiveData =
            photosEventSource.map { return@map it } as MediatorLiveData<PhotosEvent>

        facebookLoginState =
            facebookLoginStateSource.map { return@map it } as MutableLiveData<Any>
        googleLoginState =
            googleLoginStateSource.map { return@map it } as MutableLiveData<Any>
        instagramState =
            instagramStateSource.map { return@map it } as MutableLiveData<Any>
    }

    enum class SocialButtonType {
        FACEBOOK_LOGIN,
        GOOGLE_LOGIN,
        FACEBOOK_PHOTOS,
        GOOGLE_PHOTOS,
        INSTAGRAM_PHOTOS
    }

    // Turns a Google sign-in state into GoogleState and screen events. Its fourth argument is
    // always the inverse of shouldCheckTheTab; callers in this class pass the remote feature flag,
    // so an enabled flag gives false.
    fun applyAuthResult(
        authState: GoogleSignInState,
        shouldCheckTheTab: Boolean
    ) {
        when (authState) {
            is GoogleSignInState.Loading -> {
                // Loading starts an asynchronous logout. If that logout succeeds, it calls back
                // here with LoggedOut, which does not log out again.
                logoutGooglePhotos()
                postState(mutableEvents, AccountSettingsEvent.Error(null))
            }
            is GoogleSignInState.Error -> {
                val exception = authState.rawException
                // For a recoverable exception, the screen also receives the sign-in intent inside
                // Dismiss so the user can sign in again before the Retry event.
                if (exception != null && exception.asRecoverableError() != null) {
                    postState(
                        googleLoginStateSource,
                        GoogleState("", isGoogleLinked, false, false)
                    )
                    postState(mutableEvents, AccountSettingsEvent.Dismiss(getSignInIntent()))
                    postState(mutableEvents, AccountSettingsEvent.Retry)
                } else {
                    postState(
                        googleLoginStateSource,
                        GoogleState("", isGoogleLinked, false, false)
                    )
                    postState(mutableEvents, AccountSettingsEvent.Retry)
                }
            }
            is GoogleSignInState.LoggedIn -> {
                // Only this branch reports a connected account and carries the account email;
                // every other branch posts an empty email and false.
                postState(
                    googleLoginStateSource,
                    GoogleState(
                        authState.googleSignInAccount.email,
                        isGoogleLinked,
                        true,
                        !shouldCheckTheTab
                    )
                )
            }
            is GoogleSignInState.LoggedOut -> {
                postState(
                    googleLoginStateSource,
                    GoogleState("", isGoogleLinked, false, !shouldCheckTheTab)
                )
            }
            else -> {
            }
        }
    }

    // Returns the intent from the repository's Google sign-in client; the UI launches it to start
    // Google sign-in.
    fun getSignInIntent(): Intent {
        return socialMediaAuthRepository.googleSignInClient.signInIntent
    }

    // Maps a login action onto both the photos event source and the state source; unmatched
    // actions change nothing.
    fun handleLoginAction(loginResult: FreePrintsAction) {
        when (loginResult) {
            is FreePrintsAction.Success -> {
                postState(photosEventSource, PhotosEvent.Confirm)
                postState(mutableState, FreePrintsState.Loaded)
            }
            is FreePrintsAction.Cancel -> {
                // Only the first cancel resets to Idle; a count of 2 or more leaves the current
                // state unchanged.
                if (loginResult.count <= 1) {
                    postState(mutableState, FreePrintsState.Idle)
                }
            }
            FreePrintsAction.Failure -> {
                postState(photosEventSource, PhotosEvent.Dismiss)
                postState(mutableState, FreePrintsState.Loading)
            }
            else -> {
            }
        }
    }

    // Handles results returned from activities. Success and Cancel deal with the Instagram
    // session, while Failure carries a Google sign-in result.
    fun handleInstagramResult(result: InstagramResult) {

        when (result) {
            is InstagramResult.Success -> {
                if (result.resultCode == AppCompatActivity.RESULT_OK) {

                    val status =
                        socialMediaAuthRepository.saveInstagramSession(
                            result.data,
                            userRepository.appPreferences
                        )

                    // The session counts as connected only when saving returns
                    // ListCommand.Refresh.
                    val instagramLogin = (status == ListCommand.Refresh)

                    postState(
                        instagramStateSource,
                        InstagramState(
                            instagramLogin,
                            userRepository.appPreferences.preferences.getBoolean("key_instagram_photos", true)
                        )
                    )

                    // The loader is hidden here only when no session was saved.
                    if (!instagramLogin) {
                        postState(mutableEvents, AccountSettingsEvent.HideLoading)
                    }
                }
            }
            is InstagramResult.Cancel -> {
                // Remove session data
                userRepository.appPreferences.preferences.edit().remove("KEY_INSTAGRAM_SESSION").apply()

                // Remove/Cancel the last steps loader
                postState(
                    instagramStateSource,
                    InstagramState(
                        false,
                        userRepository.appPreferences.preferences.getBoolean("key_instagram_photos", true)
                    )
                )
                postState(mutableEvents, AccountSettingsEvent.HideLoading)
            }
            is InstagramResult.Failure -> {
                // Despite the type name, this branch reads a Google sign-in result. RESULT_OK
                // means the intent should hold an account.
                if (result.resultCode == AppCompatActivity.RESULT_OK) {
                    try {
                        val task = GoogleSignIn.getSignedInAccountFromIntent(
                            result.data
                        )
                        // Throws ApiException if sign-in failed; the result itself is discarded,
                        // and only a success reaches the routing below.
                        task.getResult(ApiException::class.java)

                        // connectPhotos picks the Google Photos connection; otherwise the Google
                        // account is linked to the user.
                        if (result.connectPhotos) {
                            handleConnectionAction(SocialConnectionEvent.GooglePhotoConnect)
                        } else {
                            handleConnectionAction(SocialConnectionEvent.GoogleLinkRequested)
                        }
                    } catch (exception: ApiException) {
                        Logger.d(exception, exception.message + " " + exception.statusCode)
                        postState(
                            mutableEvents,
                            AccountSettingsEvent.Error(getString(R.string.photo_picker_google_photos_signin_failed))
                        )
                    }
                } else {
                    // When the result is not OK, the status extra is only written into the crash
                    // report message; the user sees a generic cancel error.
                    val status = result.data?.extras?.get("googleSignInStatus")
                    val msg = "Couldn't sign in to With google, $status"
                    val exception = Exception(msg)
                    CrashReporter.getInstance().log(exception)
                    Logger.d(exception, "Google sign in error")
                    postState(
                        mutableEvents,
                        AccountSettingsEvent.Error(getString(R.string.photo_picker_google_signin_canceled))
                    )
                }
            }
            else -> {
            }
        }
    }

    fun handleConnectionAction(action: SocialConnectionEvent) {
        when (action) {
            is SocialConnectionEvent.InstagramConnect -> {
                setInstagramConnectionState()
            }
            is SocialConnectionEvent.FacebookLoginRequested -> {
                // With no token, or an expired one, the login is started too (the fragment links
                // its result).
                val state = socialMediaAuthRepository.getFacebookSignInState()
                if (state == PickerEvent.Cancel || state == PickerEvent.Confirm) postState(mutableEvents, AccountSettingsEvent.StartFacebookLogin)
                else updateFacebookState(true)
            }
            is SocialConnectionEvent.FacebookLinkRequested -> {
                // A null login result or token ends the request silently.
                val accessToken = action.loginResult?.accessToken
                if (accessToken != null) {
                    // Converts the expiry from milliseconds to seconds, for example
                    // 1_700_000_000_000 ms becomes 1_700_000_000.
                    val expireAt = accessToken.expires.time / 1000
                    // Linking needs the email permission; if it was declined, the login is
                    // requested again.
                    if (!accessToken.declinedPermissions.contains("email")) {
                        val loadingMsg = getString(R.string.dialog_title_loading)
                        // Capitalises the first letter, turning "facebook" into "Facebook" for the
                        // progress text.
                        val provider = "facebook".replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                        }
                        val subMsg =
                            getString(R.string.dialog_settings_account_connecting_account, provider)
                        val event = AccountSettingsEvent.Progress(loadingMsg, subMsg)
                        postState(mutableEvents, event)
                        val token = accessToken.token

                        linkAccount("facebook", token, expireAt)
                    } else {
                        // Re-enters this method with FacebookLoginRequested. Depending on the
                        // sign-in state, that either starts a new login or refreshes the Facebook
                        // state.
                        handleConnectionAction(SocialConnectionEvent.FacebookLoginRequested)
                    }
                }
            }
            is SocialConnectionEvent.GoogleUnlink -> {
                unlinkSocialMediaAccount(action.provider)
            }
            is SocialConnectionEvent.GooglePhotoConnect -> {
                setGooglePhotoConnectionState()
            }
            is SocialConnectionEvent.GoogleLinkRequested -> {
                processLinkGoogleAccount()
            }
            is SocialConnectionEvent.SocialButtonClicked -> {
                // Only requires the analytics manager to have been injected
                analyticsManager
            }
            else -> {
            }
        }
    }

    // Turns the repository's Facebook sign-in state into a FacebookState or a login request.
    // States other than the four checked post nothing. toShowLoader only controls whether Cancel
    // also hides the loader.
    fun updateFacebookState(toShowLoader: Boolean = false) {

        val state = socialMediaAuthRepository.getFacebookSignInState()

        if (state == PickerEvent.Dismiss) {
            postState(
                facebookLoginStateSource,
                FacebookState(
                    isFacebookLinked,
                    true,
                    userRepository.appPreferences.preferences.getBoolean("key_facebook_login_photos", true)
                )
            )
        } else if (state == PickerEvent.Cancel) {
            postState(
                facebookLoginStateSource,
                FacebookState(
                    isFacebookLinked,
                    false,
                    userRepository.appPreferences.preferences.getBoolean("key_facebook_login_photos", true)
                )
            )
            if (toShowLoader) {
                postState(mutableEvents, AccountSettingsEvent.HideLoading)
            }
        } else if (state == PickerEvent.Retry) {
            postState(mutableEvents, AccountSettingsEvent.StartFacebookLogin)
        } else if (state == PickerEvent.Confirm) {
            // Confirm ignores the stored preference and always reports true in the third field.
            postState(
                facebookLoginStateSource,
                FacebookState(
                    isFacebookLinked,
                    false,
                    true
                )
            )
        }
    }

    // Reads the cached user on every access. It is false when there is no user, no social
    // accounts, no facebook entry, or a null isLinked.
    private val isFacebookLinked: Boolean
        get() {
            val user = userRepository.getUser() ?: return false
            val account = user.socialAccounts?.firstOrNull {
                it.provider == "facebook"
            }
            return account?.isLinked ?: false
        }

    private val isGoogleLinked: Boolean
        get() {
            val user = userRepository.getUser() ?: return false
            val account = user.socialAccounts?.firstOrNull {
                it.provider == "google"
            }
            return account?.isLinked ?: false
        }

    // Prevents removing the last way to sign in. It is false when there is no user or hasPassword
    // is null.
    fun canUnlinkAccount(): Boolean {
        val user = userRepository.getUser() ?: return false
        val linked = user.socialAccounts?.filter { it.isLinked == true }
        val password = user.hasPassword ?: return false
        // With exactly one linked account and no password the result is false. Two linked accounts
        // without a password, or one with a password, give true. Null socialAccounts give null !=
        // 1, which is true.
        return linked?.size != 1 || password
    }

    // Refreshes the user from the server so the linked getters see the change. HideLoading is
    // posted whether or not the sync succeeded.
    private fun syncUser() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = userRepository.syncWithServerAndGetUser()
            if (response is ApiResult.Success) {
                updateFacebookState(true)
                setGooglePhotoConnectionState()
            }
            postState(mutableEvents, AccountSettingsEvent.HideLoading)
        }
    }

    // Fetches the feature flag concurrently with the access check, then passes both to
    // applyAuthResult from the IO thread. postState makes that safe for LiveData.
    private fun setGooglePhotoConnectionState() {
        viewModelScope.launch(Dispatchers.IO) {
            val isFeatureEnable = async {
                RemoteConfig.getFeatureEnabilityFromServer(RemoteConfig.PARAMETER.FEATURE_GOOGLE_PHOTOS)
            }

            // This async is awaited immediately, so only the flag request overlaps with it.
            val state =
                async { socialMediaAuthRepository.checkGooglePhotosAccess() }.await()

            applyAuthResult(state, isFeatureEnable.await())
        }
    }

    // Mirrors the Instagram success path: the session counts only on ListCommand.Refresh, and the
    // loader is hidden only when there is no session.
    private fun setInstagramConnectionState() {
        viewModelScope.launch(Dispatchers.IO) {
            val status =
                socialMediaAuthRepository.setInstagramConnectionState(userRepository.appPreferences) == ListCommand.Refresh
            postState(
                instagramStateSource,
                InstagramState(
                    status,
                    userRepository.appPreferences.preferences.getBoolean("key_instagram_photos", true)
                )
            )
            if (!status) {
                postState(mutableEvents, AccountSettingsEvent.HideLoading)
            }
        }
    }

    // Requests a Google OAuth token with false as the argument, then starts the same
    // progress-and-link flow used for Facebook.
    private fun processLinkGoogleAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            val token = socialMediaAuthRepository.getGoogleOAuthToken(false)
            // The block receives the token and expiry as non-null String and Long values.
            safeLet(token.token, token.expireAt) { tokenString: String, expireAt: Long ->
                val loadingMsg = getString(R.string.dialog_title_loading)
                val provider = "google".replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
                val subMsg =
                    getString(R.string.dialog_settings_account_connecting_account, provider)
                val event = AccountSettingsEvent.Progress(loadingMsg, subMsg)
                postState(mutableEvents, event)
                linkAccount("google", tokenString, expireAt)
            }
        }
    }

    // HideLoading is posted before the outcome is known. On success, the Google state is rebuilt
    // as LoggedOut with the current feature flag.
    fun logoutGooglePhotos() {
        viewModelScope.launch(Dispatchers.IO) {
            val logout = socialMediaAuthRepository.logoutGooglePhotos()
            postState(mutableEvents, AccountSettingsEvent.HideLoading)

            if (!logout) {
                postState(
                    mutableEvents,
                    AccountSettingsEvent.Error(getString(R.string.profile_google_photos_logout_failed))
                )
            } else {

                val isFeatureEnable =
                    async {
                        RemoteConfig.getFeatureEnabilityFromServer(RemoteConfig.PARAMETER.FEATURE_GOOGLE_PHOTOS)
                    }
                applyAuthResult(GoogleSignInState.LoggedOut, isFeatureEnable.await())
            }
        }
    }

    // Sends the provider token to the server. On success the user is resynced; any other outcome
    // shows an error and signs out of that provider.
    private fun linkAccount(provider: String, token: String, expireAt: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // deviceId and the user token are asserted non-null; if either is missing, a
            // NullPointerException is thrown inside the coroutine.
            val deviceId = userRepository.appPreferences.deviceId!!
            val playToken = userRepository.appPreferences.playToken

            val loginResult = socialMediaAuthRepository.socialApi
                .linkSocialAccount(
                    provider,
                    deviceId,
                    userRepository.getUser()?.token!!,
                    SocialLoginRequest.Link(token, 0, playToken, expireAt)
                )

            // Only a Success with non-null data counts as linked. A Success with null data, a
            // Failure or any other result goes through the same error-and-logout steps.
            when (loginResult) {
                is ApiResult.Success -> {
                    if (loginResult.data != null) {
                        syncUser()
                        return@launch
                    }
                    // Show error message
                    val error = "Network Error"
                    postState(mutableEvents, AccountSettingsEvent.Error(error))
                    // Log out of the provider if linking failed
                    if (provider == "google") {
                        logoutGooglePhotos()
                    } else if (provider == "facebook") {
                        // Clears the Facebook SDK login and then re-reads the sign-in state
                        // without the loader flag.
                        LoginManager.getInstance().logOut()
                        updateFacebookState()
                    }
                }
                is ApiResult.Failure -> {
                    // Show error message
                    val error = loginResult.errors ?: "Network Error"
                    postState(mutableEvents, AccountSettingsEvent.Error(error))
                    // Log out of the provider if linking failed
                    if (provider == "google") {
                        logoutGooglePhotos()
                    } else if (provider == "facebook") {
                        LoginManager.getInstance().logOut()
                        updateFacebookState()
                    }
                }
                else -> {
                    // Show error message
                    val error = "Network Error"
                    postState(mutableEvents, AccountSettingsEvent.Error(error))
                    // Log out of the provider if linking failed
                    if (provider == "google") {
                        logoutGooglePhotos()
                    } else if (provider == "facebook") {
                        LoginManager.getInstance().logOut()
                        updateFacebookState()
                    }
                }
            }
        }
    }

    // Asks the server to unlink the given provider, asserting that the device id, user and user
    // token are present.
    private fun unlinkSocialMediaAccount(provider: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val deviceId = userRepository.appPreferences.deviceId!!
            val response = socialMediaAuthRepository.socialApi
                .unlinkSocialAccount(userRepository.getUser()!!.token!!, provider, deviceId)

            // On success syncUser hides the loader after the refresh; otherwise it is hidden right
            // away.
            if (response is ApiResult.Success) {
                syncUser()
            } else {
                postState(mutableEvents, AccountSettingsEvent.HideLoading)
            }
        }
    }

    // The one path by which this class publishes values, so it can be called from IO coroutines as
    // well as the main thread.
    private fun <T> postState(
        setState: MutableLiveData<T>,
        state: T
    ) {
        // Posts through a main-looper Handler first, so postValue is always called on the main
        // thread, in the order these calls are made.
        Handler(Looper.getMainLooper()).post { setState.postValue(state) }
    }
}
