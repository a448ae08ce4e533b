/*
 * Exposes Instagram, Facebook and Google Photos connection state to the UI, and turns each Action
 * passed to handleAction into repository calls. Work that blocks or suspends runs in
 * viewModelScope on Dispatchers.Default. Every result is posted to the main looper and then
 * written to a private MediatorLiveData, which the public LiveData fields mirror through an
 * identity map. The repository and the preferences come from ServiceLocator in init, so both are
 * set before any action runs. Google Photos results are also copied into the repository's own
 * googlePhotosSignInState.
 */
package com.ixritra.android.module.photopicker

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.photopicker.action.GoogleSignInState
import signin.SignInState
import app.photopicker.action.ListCommand
import app.photopicker.action.PickerEvent
import com.facebook.login.LoginManager
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.AppPreferences

class SocialMediaAuthViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Renames the generated getter so that it does not clash on the JVM with the explicit
     * getSocialMediaAuthRepository() below.
     */
    @get:JvmName("socialMediaAuthRepositoryValue")
    lateinit var socialMediaAuthRepository: SocialMediaAuthRepository
    private lateinit var sharedPreferenceManager: AppPreferences

    /**
     * These three initial values are replaced in init and never emit.
     */
    var instagramSignInState: LiveData<UiState?> = MutableLiveData()
    var facebookSignInState: LiveData<UiState?> = MutableLiveData()
    var googlePhotosSignInState: LiveData<SignInState> = MutableLiveData()

    private val instagramStatus: MediatorLiveData<UiState?> = MediatorLiveData()
    private val facebookStatus: MediatorLiveData<UiState?> = MediatorLiveData()
    private val googlePhotosStatus: MediatorLiveData<SignInState> = MediatorLiveData()

    init {
        val serviceLocator = ServiceLocator.provideAppRepository(application)
        this.socialMediaAuthRepository = serviceLocator.socialMediaAuthRepositoryProvider.get()
        this.sharedPreferenceManager = serviceLocator.localeProvider.get()
        // The identity maps expose the mediators as read-only LiveData; the mediators have no
        // sources and change only when this class sets them.
        instagramSignInState = instagramStatus.map {
            it
        }
        facebookSignInState = facebookStatus.map {
            it
        }
        googlePhotosSignInState = googlePhotosStatus.map {
            it
        }
    }

    /**
     * Nulls every status so that observers still attached keep no stale connection state.
     */
    override fun onCleared() {
        instagramStatus.value = null
        facebookStatus.value = null
        googlePhotosStatus.value = null
    }

    fun getSocialMediaAuthRepository(): SocialMediaAuthRepository {
        return socialMediaAuthRepository
    }

    sealed class Action {
        object RefreshStatus : Action()
        object GooglePhotosSignIn : Action()
        object InstagramSignIn : Action()
        object InstagramSignOut : Action()
        data class ParseInstagramSigninIntentResult(val data: Intent?) : Action()
    }

    sealed class UiState {
        object Disconnected : UiState()
        object Connected : UiState()
        data class ShowGoogleReLoginDialog(val recoverableIntent: Intent?) : UiState()
    }

    fun handleAction(action: Action) {
        when (action) {
            is Action.InstagramSignOut -> {
                // apply updates the in-memory preferences at once, so setInstagramSignInState
                // below already finds no session and also resolves to Disconnected.
                sharedPreferenceManager.preferences
                    .edit()
                    .remove("KEY_INSTAGRAM_SESSION")
                    .apply()
                // Posting keeps setValue on the main thread, whatever thread handleAction is
                // called on.
                Handler(Looper.getMainLooper()).post {
                    instagramStatus.value = UiState.Disconnected
                }
                setInstagramSignInState()
            }
            is Action.ParseInstagramSigninIntentResult -> {
                // The session is saved synchronously on the calling thread; only the resulting
                // status is posted.
                val status = if (socialMediaAuthRepository
                        .saveInstagramSession(action.data, sharedPreferenceManager) == ListCommand.Refresh
                ) {
                    UiState.Connected
                } else {
                    UiState.Disconnected
                }
                Handler(Looper.getMainLooper()).post {
                    instagramStatus.value = status
                }
            }
            is Action.InstagramSignIn -> {
                setInstagramSignInState()
            }
            is Action.RefreshStatus -> {
                // Only Facebook state is refreshed for this action.
                refreshFacebookSignInState()
            }
            is Action.GooglePhotosSignIn -> setGooglePhotosSignInStatusAndToken()
        }
    }

    private fun setInstagramSignInState() {
        // The Default dispatcher keeps the preference read and any token refresh off the main
        // thread.
        viewModelScope.launch(Dispatchers.Default) {
            val status = if (socialMediaAuthRepository
                    .setInstagramConnectionState(sharedPreferenceManager) == ListCommand.Refresh
            ) {
                UiState.Connected
            } else {
                UiState.Disconnected
            }
            Handler(Looper.getMainLooper()).post {
                instagramStatus.value = status
            }
        }
    }

    private fun setGooglePhotosSignInStatusAndToken() {
        viewModelScope.launch(Dispatchers.Default) {
            // Loading, Error and LoggedOut all show as LoggedOut, with the intent that signs in again.
            val status = if (socialMediaAuthRepository.checkGooglePhotosAccess() is GoogleSignInState.LoggedIn) {
                SignInState.SignedIn
            } else {
                // The sign-in intent lets the UI start Google sign-in with the photos scope again.
                SignInState.LoggedOut(socialMediaAuthRepository.googleSignInClient.signInIntent)
            }
            Handler(Looper.getMainLooper()).post {
                googlePhotosStatus.value = status
                // Both writes happen in the same posted block, so the view model value and the
                // repository value are updated together.
                socialMediaAuthRepository.googlePhotosSignInState.value = status
            }
        }
    }

    /**
     * Only Dismiss and Cancel post a value. Retry and Confirm log out of Facebook and then re-read
     * the state recursively on the same thread.
     */
    fun refreshFacebookSignInState() {
        val pickerEvent = socialMediaAuthRepository.getFacebookSignInState()
        when (pickerEvent) {
            PickerEvent.Dismiss -> Handler(Looper.getMainLooper()).post {
                facebookStatus.value = UiState.Connected
            }
            PickerEvent.Cancel -> Handler(Looper.getMainLooper()).post {
                facebookStatus.value = UiState.Disconnected
            }
            // LoginManager.logOut clears the current access token, so the recursive read gets
            // Cancel and posts Disconnected, and the recursion goes only one level deep.
            PickerEvent.Retry, PickerEvent.Confirm -> {
                LoginManager.getInstance().logOut()
                refreshFacebookSignInState()
            }
        }
    }
}
