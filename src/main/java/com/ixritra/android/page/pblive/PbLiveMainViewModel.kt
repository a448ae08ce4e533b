/*
 * Abstract session view model for the live album pages. At construction it fills its repositories
 * and analytics manager from the service locator. It then reports sign-in state as landing states
 * posted to the main looper. continueDeeplink works on the IO dispatcher: it publishes the state
 * first and goes on to continueDeeplinkSuspend only when the user is signed in. pendingDeeplink is
 * a nullable string that callers may set and read.
 */
package com.ixritra.android.page.pblive

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import album.SettingsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kk.PbLiveLandingState
import kk.PbLiveLibraryState
import app.di.ServiceLocator
import app.di3.PbLiveRepository

abstract class PbLiveMainViewModel(application: Application) : SessionViewModel(application) {

    lateinit var pbLiveRepository: PbLiveRepository
    lateinit var analyticsManager: AnalyticsManager

    val authState = MutableLiveData<PbLiveLandingState>()
    /**
     * Observers get this read-only view, and writes go through authState. The same pairing holds
     * for navigationEvents below.
     */
    val authStateLive: LiveData<PbLiveLandingState> = authState

    val navigationEvents = MutableLiveData<PbLiveLibraryState>()
    val navigationEventsLive: LiveData<PbLiveLibraryState> = navigationEvents

    init {

        run {
            // All four dependencies come from one app repository. userRepository and
            // deviceRepository are inherited fields that are assigned here.
            val app = ServiceLocator.provideAppRepository(application)
            userRepository = app.userRepositoryProvider.get()
            deviceRepository = app.deviceRepositoryProvider.get()
            pbLiveRepository = app.createPbLiveRepository()
            analyticsManager = app.analyticsManagerProvider.get()
        }
    }

    var pendingDeeplink: String? = null

    fun continueDeeplink(action: SettingsEvent.ShowSettings) {
        viewModelScope.launch(Dispatchers.IO) {
            // A signed-in user opens the album that the pending link names.
            if (publishAuthState()) {
                continueDeeplinkSuspend()
            }
        }
    }

    // May be called off the main thread, so the state is delivered through the main looper.
    fun publishAuthState(): Boolean {
        // The result is returned before the posted update runs. A caller can therefore act on true
        // or false before observers see the matching state.
        return when (isLoggedIn()) {
            true -> {
                val token: String = userRepository.getUser()?.identityToken.toString()
                // Each call creates a new Handler on the main looper. The LiveData value is set
                // only on the main thread, whichever thread calls this method.
                Handler(Looper.getMainLooper()).post { authState.value = PbLiveLandingState.LoggedIn(token) }

                true
            }
            false -> {
                Handler(Looper.getMainLooper()).post { authState.value = PbLiveLandingState.LoggedOut }

                false
            }
        }
    }

}
