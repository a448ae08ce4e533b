/*
 * Prepares the launch screen. Init takes the repositories and analytics from ServiceLocator,
 * starts the app-config and user sync on an IO coroutine, registers the device for push, and
 * resets a checkout flag in shared preferences. Deeplink results come in through dispatchResult,
 * which posts a DeeplinkNavigation onto effects on the main thread. viewState is effects mapped
 * through StateMapper, so observers can read either the raw navigation or its mapped form.
 */
package com.ixritra.android.page.applaunch

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.deeplink.DeeplinkIntent
import app.deeplink.DeeplinkNavigation
import app.deeplink.NavigationEvent
import app.deeplink.StateMapper
import app.di.ServiceLocator
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.User
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLaunchViewModel(application: Application) : SessionViewModel(application) {


    sealed class Event {
        object Idle : Event()
    }

    sealed class ViewAction {
        object ScreenResumed : ViewAction()
    }

    /**
     * The route is worked out once, from init; a resumed screen only waits for it, so nothing is
     * dispatched again here.
     */
    fun onViewAction(action: ViewAction) {
        when (action) {
            ViewAction.ScreenResumed -> Unit
        }
    }


    /**
     * Kept internal and mutable so the module can write config results; everyone else gets only
     * the read-only view below.
     */
    internal val appConfigState = MutableLiveData<NavigationEvent>()
    val appConfigStateLiveData: LiveData<NavigationEvent> = appConfigState

    val effects = MediatorLiveData<DeeplinkNavigation>()
    /**
     * A var that init replaces with effects mapped through StateMapper(0); the starting
     * MutableLiveData is never given a value here.
     */
    var viewState: LiveData<Any?> = MutableLiveData()

    lateinit var analyticsManager: AnalyticsManager


    init {
        // The repositories are assigned before the sync is launched and before the preference
        // write at the end of init reads userRepository.
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
        analyticsManager = component.analyticsManagerProvider.get()

        updateViewStateAfterGetAppConfigAndSyncUser()
        registerDeviceForPushNotificationWithoutPushNotificationPayload()
        viewState = effects.map(StateMapper(0))
        // While Loading app fresh, this should be false
        userRepository.sharedPreferenceManager.preferences.edit().putBoolean("key_user_checking_out", false).apply()


    }

    private fun updateViewStateAfterGetAppConfigAndSyncUser() {
        // The work runs in its own scope on Dispatchers.IO rather than in viewModelScope, so its
        // lifetime is independent of the view model's.
        CoroutineScope(Dispatchers.IO).launch {
            // Passes this view model to the overload that takes one, so that call runs on the IO
            // thread.
            updateViewStateAfterGetAppConfigAndSyncUser(this@AppLaunchViewModel)
        }
    }

    internal suspend fun syncUser(): ApiResult<User>? {
        // Any Exception from the sync becomes null. A null result therefore means the call threw,
        // unless the repository itself returns null.
        return try {
            userRepository.syncWithServerAndGetUser()
        } catch (e: Exception) {
            null
        }
    }


    fun isLoggedIn2(): Boolean {
        // True only for a non-blank token: a missing user, a null token, "" or "   " all give
        // false.
        val token = userRepository.getUser()?.token
        return !token.isNullOrBlank()
    }

    fun dispatchResult(deeplinkIntent: DeeplinkIntent) {
        when (deeplinkIntent) {
            is DeeplinkIntent.StartDeeplinkIntent -> {
                // LiveData.setValue must run on the main thread, so each branch posts its update
                // through a main-looper Handler. Because of the post, the value lands after
                // dispatchResult has returned.
                Handler(Looper.getMainLooper()).post {
                    effects.value =
                        DeeplinkNavigation.NavigateToDeeplinkIntent(deeplinkIntent.uri)
                }
            }
            is DeeplinkIntent.StartClaimVoucherDeeplinkIntent -> {
                // Voucher links open directly only when isLoggedIn (not isLoggedIn2) is true;
                // otherwise the same uri goes to the login-for-voucher navigation instead.
                if(isLoggedIn()) {
                    Handler(Looper.getMainLooper()).post {
                        effects.value =
                            DeeplinkNavigation.NavigateToDeeplinkIntent(deeplinkIntent.uri)
                    }
                } else  {
                    Handler(Looper.getMainLooper()).post {
                        effects.value =
                            DeeplinkNavigation.NavigateToLoginActivityForClaimVoucher(deeplinkIntent.uri)
                    }
                }
            }
            is DeeplinkIntent.StartCountrySelection -> {
                Handler(Looper.getMainLooper()).post {
                    effects.value =
                        DeeplinkNavigation.NavigateToCountrySelection(deeplinkIntent.uri)
                }
            }
        }
    }


}
