package com.ixritra.android.page.profile.globalshippingcredits

import app.account.api.AccountApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import belnomex.BelnoMexDetailsViewModel
import belnomex.BelnoMexDetailsViewModel.NavigationEvent
import belnomex.BelnoMexDetailsViewModel.BelnoMexEvent
import belnomex.BelnoMexDetailsViewModel.BelnoMexState

class DefaultBelnoMexDetailsViewModel(
    private val creditsRepository: AccountApi,
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager
) : ViewModel(), BelnoMexDetailsViewModel {


    /**
     * Must be set through setGlobalBelnoMexSummary before the getter or the
     * Refresh/OpenCreditList branches run; otherwise reading it throws.
     */
    private lateinit var globalBelnoMexSummary: GlobalBelnoMexSummary
    /**
     * Starts as LoadingState so an observer gets a value as soon as it subscribes.
     */
    private val stateLiveData = MutableLiveData<BelnoMexState>(
        BelnoMexState.LoadingState
    )
    /**
     * No initial value. LiveData re-delivers the last value to each new observer, so a navigation
     * event can repeat after re-subscription.
     */
    private val effectsLiveData = MutableLiveData<NavigationEvent>()
    override fun getGlobalBelnoMexSummary(): GlobalBelnoMexSummary {
        return globalBelnoMexSummary
    }

    override fun getState(): LiveData<BelnoMexDetailsViewModel.BelnoMexState> {
        return stateLiveData
    }

    override fun getEffects(): MutableLiveData<BelnoMexDetailsViewModel.NavigationEvent> {
        return effectsLiveData
    }

    /**
     * An UNLIMITED channel never suspends or drops on send. receiveAsFlow hands each event to only
     * one collector.
     */
    private val actionChannel = Channel<BelnoMexDetailsViewModel.BelnoMexEvent>(
        Channel.UNLIMITED
    )

    override fun getActionFlow() = actionChannel.receiveAsFlow()

    override fun setGlobalBelnoMexSummary(
        globalBelnoMexSummary: GlobalBelnoMexSummary
    ) {
        this.globalBelnoMexSummary = globalBelnoMexSummary
    }

    /**
     * Every branch that sets a LiveData value uses the main-thread-only setter, so this must be
     * called on the main thread.
     */
    override fun handleAction(action: BelnoMexDetailsViewModel.BelnoMexEvent) {
        when (action) {
            is BelnoMexEvent.RetryEvent -> {
            }

            is BelnoMexEvent.RefreshEvent -> {
                // With no FAQ URL, nothing is emitted.
                globalBelnoMexSummary.faqUrl?.let {
                    effectsLiveData.value = NavigationEvent.NavigateToFaq(it)
                }
            }

            is BelnoMexEvent.BackEvent -> {
                effectsLiveData.value = NavigationEvent.NavigateBack
            }

            BelnoMexEvent.OpenFaqEvent -> {
                loadRecentTransactions()
            }

            is BelnoMexEvent.OpenCreditListEvent -> effectsLiveData.value =
                NavigationEvent.NavigateToExpiredCredits(globalBelnoMexSummary.faqUrl)

            else -> {
                // do nothing
            }
        }

    }

    private fun loadRecentTransactions() {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }


}
