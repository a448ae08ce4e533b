/*
 * Turns expiry screen events into LiveData state, LiveData navigation and one-off error effects.
 * RetryClicked navigates to the FAQ only if openFaq stored an id beforehand. BackClicked runs the
 * fetch on the IO dispatcher and posts IdleState. It then calls the account API and maps failure
 * to an error effect, an empty result to LoadingState and a non-empty list to credits grouped by
 * expiry day. ConfirmClicked only requests back navigation.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import app.account.api.AccountApi
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.GlobalBelnoMex
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.LocaleManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import belnomex.BelnoMexExpiryViewModel
import belnomex.BelnoMexExpiryViewModel.GroupedCredit
import belnomex.BelnoMexExpiryViewModel.ExpiryEffect
import belnomex.BelnoMexExpiryViewModel.ExpiryErrorType
import belnomex.BelnoMexExpiryViewModel.ExpiryEvent
import belnomex.BelnoMexExpiryViewModel.ExpiryNavigation
import belnomex.BelnoMexExpiryViewModel.ExpiryViewState
import belnomex.BelnoMexExpiryViewModel.LoadAction
import unnamed.GeneralUtils

class DefaultBelnoMexExpiryViewModel(
    private val repository: AccountApi,
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager,
) : ViewModel(), BelnoMexExpiryViewModel {

    /**
     * Starts in LoadingState, so observers see the loading screen before any event arrives.
     */
    private val _state = MutableLiveData<ExpiryViewState>(ExpiryViewState.LoadingState)

    /**
     * Set only by openFaq and read by RetryClicked; stays null until openFaq is called.
     */
    private var creditId: String? = null

    private val _navigation = MutableLiveData<ExpiryNavigation>()

    /**
     * An unlimited buffer means send never suspends and effects wait until a collector reads them;
     * receiveAsFlow hands each effect to one collector only.
     */
    private val _effects = Channel<ExpiryEffect>(Channel.UNLIMITED)

    override val state: LiveData<ExpiryViewState> get() = _state

    override val events: Flow<ExpiryEffect> get() = _effects.receiveAsFlow()

    override val navigation: MutableLiveData<ExpiryNavigation> get() = _navigation

    override fun loadCredits(viewAction: LoadAction.LoadRequest) {
    }

    override fun openFaq(id: String?) {
        creditId = id
    }

    override fun onEvent(event: ExpiryEvent) {
        if (event == ExpiryEvent.RetryClicked) {
            val id = creditId
            if (id != null) {
                Handler(Looper.getMainLooper()).post {
                    _navigation.postValue(ExpiryNavigation.NavigateToFaq(id))
                }
            } else {
                // With no stored id the event surfaces a message-less error effect instead of
                // navigating.
                viewModelScope.launch {
                    _effects.send(ExpiryEffect.ShowErrorEffect(ExpiryErrorType.ErrorWithMessage(null)))
                }
            }
        } else if (event == ExpiryEvent.BackClicked) {
            // Preference reads and the network call run on the IO dispatcher, while every state
            // change is posted back to the main looper.
            viewModelScope.launch(Dispatchers.IO) {
                Handler(Looper.getMainLooper()).post {
                    _state.postValue(ExpiryViewState.IdleState)
                }
                val accessToken = userRepository.sharedPreferenceManager.store!! // the store code, which the path names first
                val languageCode = GeneralUtils.getLanguageCode2(LocaleManager)
                // Both this and the store read require non-null values; a null from either throws
                // and ends the coroutine before the request is sent.
                val user = userRepository.getUser()!!

                when (val response = repository.signIn(user, accessToken, languageCode)) {
                    is ApiResult.Failure -> {
                        _effects.send(ExpiryEffect.ShowErrorEffect(ExpiryErrorType.ErrorWithMessage(response.errors)))
                    }

                    is ApiResult.Success -> {
                        // Unchecked cast of the response payload; a null payload is handled the
                        // same way as an empty list.
                        val creditExpiry = response.data as List<GlobalBelnoMex>?
                        if (creditExpiry.isNullOrEmpty()) {
                            Handler(Looper.getMainLooper()).post {
                                // An empty or missing list puts the screen back into LoadingState
                                // rather than a loaded empty state.
                                _state.postValue(ExpiryViewState.LoadingState)
                            }
                        } else {
                            // Define date formatters
                            val groupedList = mutableListOf<GroupedCredit>()
                            // Both formatters use the app language, so month names in group labels
                            // follow it.
                            val formatLocale = Locale(GeneralUtils.getLanguageCode2(LocaleManager))
                            val iso8601Format =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", formatLocale)
                            val friendlyDateFormat = SimpleDateFormat("dd MMM yyyy", formatLocale)

                            // Group credits by formatted date
                            val groupedMap = creditExpiry
                                .groupBy { credit ->
                                    try {
                                        // Only the day part survives formatting, so credits
                                        // expiring on the same day at different hours share one
                                        // label. A null parse result or a NullPointerException
                                        // puts a credit in the null-keyed group.
                                        val date = iso8601Format.parse(credit.expiryDate)
                                        date?.let { friendlyDateFormat.format(date) }
                                    } catch (e: NullPointerException) {
                                        null
                                    }
                                }

                            // Convert grouped map to list
                            groupedMap.forEach { (date, credits) ->
                                groupedList.add(GroupedCredit(date, credits))
                            }
                            Handler(Looper.getMainLooper()).post {
                                _state.postValue(ExpiryViewState.LoadedState(groupedList))
                            }
                        }
                    }

                    // A Loading result both emits an error effect and leaves the screen in
                    // LoadingState.
                    ApiResult.Loading -> {
                        _effects.send(ExpiryEffect.ShowErrorEffect(ExpiryErrorType.ErrorWithMessage(null)))
                        Handler(Looper.getMainLooper()).post {
                            _state.postValue(ExpiryViewState.LoadingState)
                        }
                    }
                }
            }
        } else if (event == ExpiryEvent.ConfirmClicked) {
            // Confirm only asks for back navigation; it touches neither state nor the stored id.
            Handler(Looper.getMainLooper()).post {
                _navigation.postValue(ExpiryNavigation.NavigateBack)
            }
        }
    }
}
