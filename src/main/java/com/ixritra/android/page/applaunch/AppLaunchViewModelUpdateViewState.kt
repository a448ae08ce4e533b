/*
 * Computes the launch NavigationEvent by fetching the app config and syncing the user
 * concurrently, then deciding from the config, the user and the stored country settings. A
 * successful config adds the review-version and force-update checks, and any other result falls
 * back to the user and country checks alone. The event is posted to viewModel.appConfigState from
 * a Runnable on the main looper, and nothing is posted when there is no user.
 */
package com.ixritra.android.page.applaunch

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AppConfig
import com.ixritra.android.util.DeviceUtil
import app.deeplink.NavigationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.updateViewStateAfterGetAppConfigAndSyncUser(viewModel: AppLaunchViewModel) {
    // Both async calls start before either await, so the config request and the user sync run at
    // the same time; an exception from either surfaces at its await.
    val appConfig = async { viewModel.deviceRepository.getAppConfig() }
    val user = async { viewModel.syncUser() }
    val deferredAppConfig = appConfig.await()
    val deferredUser = user.await()
    (deferredAppConfig as? ApiResult.Success<AppConfig>)?.let { apiResultAppConfig ->
        val hasUser = deferredUser != null
        // any comparison result other than -1, 0 or 1
        val isUnderReviewVersion =
            DeviceUtil.compareVersion(apiResultAppConfig.data.version) !in -1..1
        // A null forceUpdate counts as false.
        val isForceUpdate = apiResultAppConfig.data.forceUpdate == true
        // Country selection counts as present only when countryCode, store and currency are all
        // non-null.
        val isHaveCountrySelection = viewModel.userRepository.sharedPreferenceManager.let {
            !(it.countryCode == null || it.store == null || it.currency == null)
        }
        // Example: with a user, a compareVersion result of 2, forceUpdate true and all three
        // settings stored, the result is ProfileNavigation. The same inputs with a result of 0
        // fail all four review branches and give HomeNavigation.
        val event = when {
            hasUser && isUnderReviewVersion && isForceUpdate && !isHaveCountrySelection -> {
                NavigationEvent.LogoutNavigation
            }
            hasUser && isUnderReviewVersion && isForceUpdate && isHaveCountrySelection -> {
                NavigationEvent.ProfileNavigation
            }
            hasUser && isUnderReviewVersion && !isForceUpdate && !isHaveCountrySelection -> {
                NavigationEvent.SettingsNavigation
            }
            hasUser && isUnderReviewVersion && !isForceUpdate && isHaveCountrySelection -> {
                NavigationEvent.ExitNavigation
            }
            hasUser && !isHaveCountrySelection -> {
                NavigationEvent.BackNavigation
            }
            hasUser && isHaveCountrySelection -> {
                NavigationEvent.HomeNavigation
            }
            else -> {
                // Without a user, no event is produced, whatever the config says.
                null
            }
        }

        val appConfigEvent = Runnable {
            viewModel.appConfigState.run {
                event?.let {
                    postValue(it)
                }
            }
        }
        // The Runnable runs later on the main looper, after this function has returned.
        Handler(Looper.getMainLooper()).post(appConfigEvent)
    } ?: run {
        // Reached whenever the config result is not ApiResult.Success, so a user with no config
        // always gets Back or Home.
        val hasUser = deferredUser != null
        val isHaveCountrySelection = viewModel.userRepository.sharedPreferenceManager.let {
            !(it.countryCode == null || it.store == null || it.currency == null)
        }
        val event = when {
            hasUser && !isHaveCountrySelection -> {
                NavigationEvent.BackNavigation
            }
            hasUser && isHaveCountrySelection -> {
                NavigationEvent.HomeNavigation
            }
            else -> {
                null
            }
        }

        val appConfigEvent = Runnable {
            viewModel.appConfigState.run {
                event?.let {
                    postValue(it)
                }
            }
        }
        Handler(Looper.getMainLooper()).post(appConfigEvent)
    }
}
