/*
 * Drives social sign-in for the login screens: Google or Facebook tokens go to a server link
 * check, then a link call, then a user lookup, and each outcome is reported as a sign-in state,
 * navigation event or dialog event. Three private MediatorLiveData sources receive these values,
 * and each is exposed through a switchMap that rewraps every value in a fresh MutableLiveData.
 * Network work runs in viewModelScope on the IO dispatcher, and results reach the sources through
 * mainThread, which posts them to the main looper. A typical chain is checkIsAccountLinked, then
 * linkAccount via callLinkAccountAPI, then processLinkAccountSuccess, which ends in countryState.
 * The user repository's events feed the same sign-in state.
 */
package com.ixritra.android.module.login

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.login.listeners.AppViewModel
import app.login.listeners.CoroutineErrorHandler
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.AuthApi
import com.ixritra.android.data.model.SocialMediaLoginSignUpResponse
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.facebook.SocialMediaAccountInformation
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.data.repository.resultEvent
import com.ixritra.android.util.safeLet
import org.json.JSONObject
import com.ixritra.android.module.photopicker.SocialMediaAuthRepository
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.photopicker.action.GoogleSignInState
import app.photopicker.action.PickerEvent

class SharedAuthenticationViewModel(application: Application) :
    AppViewModel(application) {

  /**
   * Profile of the current social account: set by the Google path and by
   * onFacebookProfileReceived, cleared by startFacebookSignIn, and read by checkIsAccountLinked
   * for the email comparison and the existing-account event.
   */
  var socialMediaAccountInformation: SocialMediaAccountInformation? = null
  /**
   * Holds the social media type whose link check was skipped because no FCM token was stored;
   * setEmailInUseCheckedResetStateOnly clears it.
   */
  private var pendingSocialMediaType: String? = null

  /**
   * Replaced in init by a switchMap over signInStateSource. A MediatorLiveData listens to its
   * sources only while active, so user events are acted on only while something observes this.
   */
  var signInResult: LiveData<SignInState> = MutableLiveData()

  private val signInStateSource = MediatorLiveData<SignInState>()

  var navigationEvent: LiveData<NavigationEvent> = MutableLiveData()

  private val navigationSource = MediatorLiveData<NavigationEvent>()

  var dialogEvent: LiveData<DialogEvent> = MutableLiveData()

  private val dialogSource = MediatorLiveData<DialogEvent>()

  lateinit var socialMediaAuthRepository: SocialMediaAuthRepository

  init {
    // The repositories must be assigned before addSource below, which reads userRepository.
    val appComponent = ServiceLocator.provideAppRepository(application)
    userRepository = appComponent.userRepositoryProvider.get()
    deviceRepository = appComponent.deviceRepositoryProvider.get()
    sharedPreferenceManager = appComponent.localeProvider.get()
    analyticsManager = appComponent.analyticsManagerProvider.get()
    socialMediaAuthRepository = appComponent.socialMediaAuthRepositoryProvider.get()

    // FAILED, LOGGED_IN and SIGNED_UP change the sign-in state. Other user events are ignored, not
    // posted. An event that an earlier login screen handled (the source hands on its last value)
    // is not acted on again.
    signInStateSource.addSource(userRepository.userEvents) {
      if (it.handled) return@addSource
      it.handled = true
      val signInState = when (it.resultEvent) {
        UserRepository.UserEvents.FAILED -> SignInState.Error(it.message)
        // A login goes through countryState, so it can end as MissingCountry, CountryMismatch or
        // Verified.
        UserRepository.UserEvents.LOGGED_IN -> countryState(it.data?.countryCode)
        // A new account is registered in the device's country: the login screen is done.
        UserRepository.UserEvents.SIGNED_UP -> SignInState.Verified
        else -> null
      }

      signInState?.let { state ->
        signInStateSource.value = state
      }
    }

    signInResult = signInStateSource.switchMap {
      MutableLiveData(it)
    }

    navigationEvent = navigationSource.switchMap {
      MutableLiveData(it)
    }

    dialogEvent = dialogSource.switchMap {
      MutableLiveData(it)
    }
  }

  override fun onCleared() {
    // onCleared runs on the main thread, so the sources are set directly here rather than through
    // mainThread.
    signInStateSource.value = null
    navigationSource.value = null
  }

  fun checkGooglePhotosSignedIn() {
    // Authenticated is posted only when the repository's state equals PickerEvent.Retry; otherwise
    // nothing changes.
    if (socialMediaAuthRepository.getFacebookSignInState() == PickerEvent.Retry)
      signInStateSource.mainThread { SignInState.Authenticated }
  }

  fun setGooglePhotosSignInState() {
    // The access check runs on IO. LoggedIn continues to the token fetch, Error posts an error
    // with no message, and Loading logs out and posts SignedOut; any other state posts nothing.
    viewModelScope.launch(Dispatchers.IO) {
      val googleSignInState = socialMediaAuthRepository.checkGooglePhotosAccess()
      if (googleSignInState is GoogleSignInState.LoggedIn) {
        processGoogleSignedIn(googleSignInState.googleSignInAccount)
      } else if (googleSignInState is GoogleSignInState.Error) {
        signInStateSource.mainThread { SignInState.Error(null) }
      } else if (googleSignInState == GoogleSignInState.Loading) {
        logoutGooglePhotos()
        signInStateSource.mainThread { SignInState.SignedOut }
      }
    }
  }

  private fun processGoogleSignedIn(googleSignInAccount: GoogleSignInAccount) {
    // CoroutineErrorHandler is the context of the outer coroutine; the child coroutine does the
    // work on IO.
    viewModelScope.launch(CoroutineErrorHandler()) {
      launch(Dispatchers.IO) {
        val authResponse = socialMediaAuthRepository.fetchGoogleToken(false)
        // Without a token no link check starts, but the account information below is still stored.
        authResponse.token?.let { token ->
          checkIsAccountLinked("google", authResponse.expireAt, token)
        }
        socialMediaAccountInformation = SocialMediaAccountInformation(
            googleSignInAccount.displayName,
            googleSignInAccount.email,
            googleSignInAccount.photoUrl?.toString()
        )
      }
    }
  }

  fun checkIsAccountLinked(
    socialMediaType: String,
    expiresAt: Long,
    accessToken: String,
  ) {
    // With no stored FCM token no request is made: the type is kept in pendingSocialMediaType and
    // Dismiss is posted instead.
    sharedPreferenceManager.fcmToken?.let { fcmToken ->
      viewModelScope.launch(Dispatchers.IO) {
        // Differs from the request in linkAccount only in its first argument, 1 here and 0 there;
        // both go through checkIsAccountUnlinked.
        val tokenRequest = AuthApi.LoginSignUpBody(
            1, accessToken, expiresAt, sharedPreferenceManager.countryCode
        )
        val result =
          socialMediaAuthRepository.authProvider.checkIsAccountUnlinked(
              fcmToken, socialMediaType, null, tokenRequest
          )
        // A failure result gives null here and falls to the error branch, whose message defaults
        // to "Network Error" when the failure carries none.
        val response = (result as? ApiResult.Success<*>)?.data as SocialMediaLoginSignUpResponse?
        if (response != null) {
          if (response.hasUnlinkedAccount) {
            navigationSource.mainThread {
              NavigationEvent.ShowExistingAccountFragment(
                  response, socialMediaType, socialMediaAccountInformation
              )
            }
          } else {
            val emailInUse = response.linkedSocialAccount != null &&
                response.linkedSocialAccount?.email != socialMediaAccountInformation?.email

            if (emailInUse) {
              navigationSource.mainThread {
                NavigationEvent.ShowEmailIsInUsedDialog(response.linkedSocialAccount?.email)
              }
            } else {
              // The link call and the registration tracking start together; the tracking does not
              // wait for the link result.
              callLinkAccountAPI(response, socialMediaType)
              trackRegistrationComplete(socialMediaType)
            }
          }
        } else {
          val errorMessage = (result as? ApiResult.Failure)?.errors ?: "Network Error"
          signInStateSource.mainThread { SignInState.Error(errorMessage) }
        }
      }
    } ?: run {
      pendingSocialMediaType = socialMediaType
      navigationSource.mainThread { NavigationEvent.Dismiss }
    }
  }

  // Hands the response's access token and expiry over to linkAccount.
  private fun callLinkAccountAPI(response: SocialMediaLoginSignUpResponse, socialMediaType: String) {
    safeLet(response.accessToken, response.tokenExpiresAt) { accessToken: String, expiresAt: Long ->
      linkAccount(socialMediaType, expiresAt, accessToken)
    }
  }

  fun linkAccount(
    socialMedia: String,
    expiresAt: Long,
    accessToken: String,
  ) {
    // The token and the country are read on the calling thread, before the coroutine starts.
    val fcmToken = sharedPreferenceManager.fcmToken!!
    val localeCode = sharedPreferenceManager.countryCode
    viewModelScope.launch(Dispatchers.IO) {
      val tokenRequest = AuthApi.LoginSignUpBody(
          0, accessToken, expiresAt, localeCode
      )
      val result =
        socialMediaAuthRepository.authProvider.checkIsAccountUnlinked(
            fcmToken, socialMedia, null, tokenRequest
        )
      val signUpResponse = (result as? ApiResult.Success<*>)?.data as SocialMediaLoginSignUpResponse?
      if (signUpResponse != null) {
        processLinkAccountSuccess(signUpResponse)
      } else {
        // On failure the sign-in state and a separate error dialog both receive the same message.
        val errorMessage = (result as? ApiResult.Failure)?.errors ?: "Network Error"
        signInStateSource.mainThread { SignInState.Error(errorMessage) }
        dialogSource.mainThread { DialogEvent.ShowErrorDialog(errorMessage) }
      }
    }
  }

  private fun processLinkAccountSuccess(data: SocialMediaLoginSignUpResponse) {
    val user = data.user
    val token = data.token
    val email = user?.email

    // A blank or missing email ends in an error state without any request.
    if (!email.isNullOrBlank()) {
      viewModelScope.launch(Dispatchers.IO) {
        when (val signInResult = userRepository.getUserByEmail(email, token!!)) {
          is ApiResult.Success -> {
            val user = signInResult.data as User?
            val userCountry = user?.countryCode
            // The first linked social account names the sign-in method; with none linked, "email"
            // is reported.
            val provider = user?.socialAccounts?.firstOrNull { it.isLinked == true }?.provider ?: "email"

            val context = analyticsManager.appContext
            // The same event name goes to three analytics libraries, each with the method as a
            // parameter.
            CleverTapAPI.getDefaultInstance(context, null)
                ?.pushEvent("complete_sigin", hashMapOf<String, Any>("signin_method" to provider))
            AppsFlyerLib.getInstance().logEvent(
                context, "complete_sigin", hashMapOf<String, Any>("signin_method" to provider).toMap()
            )
            val bundle = Bundle()
            bundle.putString("method", provider)
            FirebaseAnalytics.getInstance(context).logEvent("complete_sigin", bundle)

            // countryState is evaluated here on IO; on a match it launches the country update
            // itself.
            val signInState = countryState(userCountry)
            signInStateSource.mainThread { signInState }
          }
          else -> signInStateSource.mainThread {
            SignInState.Error((signInResult as? ApiResult.Failure)?.errors)
          }
        }
      }
    } else {
      signInStateSource.mainThread { SignInState.Error("No email found for this account!") }
    }
  }

  /**
   * Example: a blank user country gives MissingCountry; user "FR" with device "DE" gives
   * CountryMismatch; "DE" on both sides launches the update and gives Verified. The comparison is
   * exact.
   */
  private fun countryState(userCountry: String?): SignInState = when {
    userCountry.isNullOrBlank() -> SignInState.MissingCountry
    userCountry != sharedPreferenceManager.countryCode -> SignInState.CountryMismatch
    else -> {
      updateCountryCode()
      SignInState.Verified
    }
  }

  fun logoutGooglePhotos() {
    viewModelScope.launch(Dispatchers.IO) {
      socialMediaAuthRepository.logoutGooglePhotos()
    }
  }

  // The user keeps the country chosen on this device; updateCountryCode then sends it to the server.
  fun confirmCountryCode() {
    // With no current user this does nothing.
    userRepository.currentUser?.countryCode = sharedPreferenceManager.countryCode
  }

  fun updateCountryCode() {
    viewModelScope.launch(Dispatchers.IO) {
      userRepository.updateCountryCodeIfNeeded()
    }
  }

  /**
   * AppsFlyer receives the method under af_registration_method, CleverTap under
   * registration_method and Firebase under method.
   */
  fun trackRegistrationComplete(socialMedia: String) {
    val context = analyticsManager.appContext
    CleverTapAPI.getDefaultInstance(context, null)
        ?.pushEvent("complete_registration", hashMapOf<String, Any>("registration_method" to socialMedia))
    AppsFlyerLib.getInstance().logEvent(
        context, "complete_registration", hashMapOf<String, Any>("af_registration_method" to socialMedia).toMap()
    )
    val bundle = Bundle()
    bundle.putString("method", socialMedia)
    FirebaseAnalytics.getInstance(context).logEvent("complete_registration", bundle)
  }
  // A Facebook sign-in has begun: the profile of the previous one no longer stands.
  fun startFacebookSignIn() {
    socialMediaAccountInformation = null
  }

  // The Graph "me" answer (name, email) becomes the account information that the link check uses.
  fun onFacebookProfileReceived(profile: JSONObject?) {
    // A null profile yields account information with a null name and a null email.
    socialMediaAccountInformation = SocialMediaAccountInformation(
        profile?.optString("name"),
        profile?.optString("email")
    )
  }

  // The country was updated after the sign-in: the pending social sign-in no longer waits on it.
  fun setEmailInUseCheckedResetStateOnly() {
    pendingSocialMediaType = null
  }

  fun postShowProgress() {
    navigationSource.mainThread { NavigationEvent.ShowProgress }
  }

  fun postHideProgress() {
    navigationSource.mainThread { NavigationEvent.HideProgress }
  }

  // Builds the value right away and sets it on the main thread.
  private inline fun <T> MutableLiveData<T>.mainThread(block: () -> T) {
    val newValue = block()
    // block runs on the caller's thread, which may be IO, and only the assignment is posted, since
    // LiveData.setValue must run on the main thread. Posts from one thread are applied in the
    // order they were made.
    Handler(Looper.getMainLooper()).post { this.value = newValue }
  }

  sealed class DialogAction {
    object Cancel : DialogAction()
  }

  /**
   * ShowProgress and HideProgress come from the post methods, Dismiss from a missing FCM token,
   * and the existing-account and email-in-use events from checkIsAccountLinked.
   */
  sealed class NavigationEvent {
    object ShowProgress : NavigationEvent()
    object HideProgress : NavigationEvent()
    data class ShowExistingAccountFragmentForMiniUser(val user: User? = null) : NavigationEvent()
    data class ShowExistingAccountFragment(
      val socialMediaLoginSignUpResponse: SocialMediaLoginSignUpResponse,
      val socialMediaType: String,
      val socialMediaAccountInformation: SocialMediaAccountInformation?,
    ) : NavigationEvent()
    data class ShowEmailIsInUsedDialog(val email: String?) : NavigationEvent()
    object Dismiss : NavigationEvent()
  }

  sealed class DialogEvent {
    data class ShowErrorDialog(val errorMessage: String?) : DialogEvent()
  }

  /**
   * Authenticated comes from checkGooglePhotosSignedIn and SignedOut from
   * setGooglePhotosSignInState. MissingCountry, CountryMismatch and Verified come from
   * countryState, and Verified also from a SIGNED_UP event. Error comes from a failed request or a
   * failed user event.
   */
  sealed class SignInState {
    object Authenticated : SignInState()
    object Verified : SignInState()
    object SignedOut : SignInState()
    object MissingCountry : SignInState()
    object CountryMismatch : SignInState()
    data class Error(val errorMessage: String?) : SignInState()
  }
}
