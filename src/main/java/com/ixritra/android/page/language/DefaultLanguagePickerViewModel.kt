/*
 * Drives a language picker through three outputs fed by dispatch: a LiveData of UI state, a
 * LiveData of navigation events and a flow of one-off effects. ConfirmLanguage sets the state to
 * Loading, then loads store languages on the IO dispatcher and keeps the SupportedLanguages that
 * the current store offers. SelectLanguage calls
 * registerDeviceForPushNotificationWithoutPushNotificationPayload and then queues a reload effect
 * carrying the chosen language. Dismiss posts Close. The user and device repositories are assigned
 * at construction, before any action can read them.
 */
package com.ixritra.android.page.language

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.di3.SuspendingLoader
import app.language.ui.LanguageViewModel
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.StoreLanguage
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.LocaleManager
import com.ixritra.android.util.setValueOnMainContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class DefaultLanguagePickerViewModel(
    application: Application,
    private val languageRepository: SuspendingLoader
) : SessionViewModel(application), LanguageViewModel {

    override val uiState: LiveData<LanguageViewModel.LanguageUiState>
        get() = languagesLiveData

    override val lifecycle: MutableLiveData<LanguageViewModel.LanguageNavigation>
        get() = navigationLiveData

    /**
     * All collectors take effects from the same channel, so with several collectors each effect
     * reaches only one of them.
     */
    override val navigation: Flow<LanguageViewModel.LanguageEffect>
        get() = resultChannel.receiveAsFlow()

    private val languagesLiveData: MutableLiveData<LanguageViewModel.LanguageUiState> = MutableLiveData()
    private val navigationLiveData: MutableLiveData<LanguageViewModel.LanguageNavigation> = MutableLiveData()

    /**
     * Unlimited capacity lets trySend in dispatch succeed while the channel is open, and effects
     * sent before anyone collects wait in the buffer.
     */
    private val resultChannel: Channel<LanguageViewModel.LanguageEffect> = Channel(Channel.UNLIMITED)

    init {
        val appRepository = ServiceLocator.provideAppRepository(application)
        userRepository = appRepository.userRepositoryProvider.get()
        deviceRepository = appRepository.deviceRepositoryProvider.get()
    }

    override fun dispatch(action: LanguageViewModel.LanguageAction) {
        when (action) {
            is LanguageViewModel.LanguageAction.SelectLanguage -> {
                registerDeviceForPushNotificationWithoutPushNotificationPayload()
                resultChannel.trySend(LanguageViewModel.LanguageEffect.ReloadAppWithNewLocale(action.language))
            }
            LanguageViewModel.LanguageAction.Dismiss -> {
                viewModelScope.launch {
                    // LiveData keeps this last value, so an observer attached later still receives
                    // Close.
                    navigationLiveData.setValueOnMainContext(LanguageViewModel.LanguageNavigation.Close)
                }
            }
            LanguageViewModel.LanguageAction.ConfirmLanguage -> {
                // Each ConfirmLanguage starts its own load, so overlapping taps run concurrent
                // loads and whichever finishes last sets the final state.
                viewModelScope.launch(Dispatchers.IO) {
                    // Loading is set before the request so the screen shows it for the whole load.
                    languagesLiveData.setValueOnMainContext(LanguageViewModel.LanguageUiState.Loading)
                    getLanguages()
                }
            }
        }
    }

    private suspend fun getLanguages() {
        // The languages are listed per store code. A saved store is required here; if it is null,
        // this throws inside the IO coroutine.
        val oldLocaleString = userRepository.sharedPreferenceManager.store!!.uppercase()
        val response = languageRepository.load()
        when {
            // Failure shows the empty state; Loading posts nothing, so the state stays at Loading.
            response is ApiResult.Failure -> {
                languagesLiveData.setValueOnMainContext(LanguageViewModel.LanguageUiState.Empty)
            }
            response == ApiResult.Loading -> {
                //no-op
            }
            response is ApiResult.Success<*> -> {
                val languageOnServerString = userRepository.sharedPreferenceManager.store?.uppercase()
                // The data is read as a map keyed by the uppercased current store code. A
                // missing key or null map yields an empty list. The filter keeps
                // SupportedLanguages order.
                val languageOnServerList = response.data as LinkedHashMap<String, List<StoreLanguage>>?
                val apiLanguagesCodes = LocaleManager.SupportedLanguages.values().filter { localLanguage ->
                    languageOnServerList?.get(languageOnServerString)?.any { it.code == localLanguage.languageCode } == true
                }
                // Loaded can carry an empty list when the store lists no code the app supports.
                languagesLiveData.setValueOnMainContext(LanguageViewModel.LanguageUiState.Loaded(apiLanguagesCodes))
            }
        }
    }
}
