package com.ixritra.android.page.applaunch

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.deeplink.DeeplinkIntent
import app.deeplink.DeeplinkNavigation
import app.deeplink.NavigationEvent
import app.deeplink.StateMapper
import app.di.ServiceLocator
import app.di2.AppComponent
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.LiveDataTransforms
import unnamed.PreferenceUtils

class AppLaunchViewModel(application: Application) : SessionViewModel(application) {


    sealed class Event {
        object Idle : Event()
    }


    private val appConfigState = MutableLiveData<NavigationEvent>()
    val appConfigStateLiveData: LiveData<NavigationEvent> = appConfigState

    val effects = MediatorLiveData<DeeplinkNavigation>()
    var viewState: LiveData<Any?> = MutableLiveData()

    lateinit var analyticsManager: AnalyticsManager


    init {
        // A non-AppComponent result fails here with ClassCastException before any repository is
        // set.
        val component = ServiceLocator.provideAppRepository(application) as AppComponent
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
        analyticsManager = component.analyticsManagerProvider.get()

        // The sync runs on an IO coroutine, so init returns before it finishes and nothing waits
        // on its result.
        updateViewStateAfterGetAppConfigAndSyncUser()
        registerDeviceForPushNotificationWithoutPayload()
        // Every navigation effect posted to effects is also mapped into a new viewState through
        // StateMapper.
        viewState = LiveDataTransforms.map(effects, StateMapper(0))
        // While Loading app fresh, this should be false
        PreferenceUtils.putBoolean(userRepository.preferences.sharedPreferences, "key_user_checking_out", false)


    }

    private fun updateViewStateAfterGetAppConfigAndSyncUser() {
        CoroutineScope(Dispatchers.IO).launch {
            syncUser()
        }
    }

    private suspend fun syncUser(): ApiResult? {
        return try {
            userRepository.syncWithServerAndGetUser()
        } catch (e: Exception) {
            null
        }
    }


    fun isLoggedIn2(): Boolean {
        val token = userRepository.preferences.token
        // A null or whitespace-only token counts as logged out, e.g. "  " gives false.
        return !token.isNullOrBlank()
    }

    fun dispatchResult(deeplinkIntent: DeeplinkIntent) {
        when (deeplinkIntent) {
            is DeeplinkIntent.StartDeeplinkIntent -> {
                // Posting to the main looper lets dispatchResult be called from any thread,
                // because LiveData.value may only be set on the main thread. The effect lands on a
                // later main-loop pass, not before this call returns.
                Handler(Looper.getMainLooper()).post {
                    effects.value =
                        DeeplinkNavigation.NavigateToDeeplinkIntent(deeplinkIntent.uri)
                }
            }
            is DeeplinkIntent.StartClaimVoucherDeeplinkIntent -> {
                // Logged-out users are sent to login with the voucher uri kept, not dropped.
                if(isLoggedIn()) {
                    Handler(Looper.getMainLooper()).post {
                        effects.value =
                            DeeplinkNavigation.NavigateToDeeplinkIntent(deeplinkIntent.uri)
                    }
                } else  {
                    Handler(Looper.getMainLooper()).post {
                        effects.value =
                            DeeplinkNavigation.NavigateToLoginForClaimVoucher(deeplinkIntent.uri)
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
