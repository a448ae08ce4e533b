/*
 * Backs the shipping-credits details screen by turning view events into navigation values or a
 * background fetch. The caller supplies a credit summary through setCreditSummary. State is
 * exposed as LiveData that starts in LoadingState. Navigation is a separate LiveData, and error
 * effects flow through a buffered channel. setCreditSummary must run before getCreditSummary or
 * the Refresh and OpenCreditList events, because those read the lateinit summary.
 */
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
import belnomex.BelnoMexViewModel
import belnomex.BelnoMexViewModel.NavigationEvent
import belnomex.BelnoMexViewModel.BelnoMexEvent
import belnomex.BelnoMexViewModel.BelnoMexState
import com.ixritra.android.page.profile.globalshippingcredits.loadRecentTransactions as fetchRecentTransactions

class DefaultBelnoMexDetailsViewModel(
    internal val creditsRepository: AccountApi,
    internal val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager
) : ViewModel(), BelnoMexViewModel {


    /**
     * Must be set through setGlobalBelnoMexSummary before the getter or the
     * Refresh/OpenCreditList branches run; otherwise reading it throws.
     */
    private lateinit var globalBelnoMexSummary: GlobalBelnoMexSummary
    private val stateLiveData = MutableLiveData<BelnoMexState>(
        BelnoMexState.LoadingState
    )
    /**
     * Has no initial value, so observers receive nothing until an event assigns one.
     */
    private val effectsLiveData = MutableLiveData<NavigationEvent>()
    override fun getCreditSummary(): GlobalBelnoMexSummary {
        return globalBelnoMexSummary
    }

    override val state: MutableLiveData<BelnoMexViewModel.BelnoMexState>
        get() = stateLiveData

    override val navigation: MutableLiveData<BelnoMexViewModel.NavigationEvent>
        get() = effectsLiveData

    /**
     * With UNLIMITED capacity, sends never suspend for lack of room; effects queue until
     * collected.
     */
    internal val actions = Channel<BelnoMexViewModel.ErrorEffect>(
        Channel.UNLIMITED
    )

    /**
     * receiveAsFlow hands each element to only one collector, so concurrent collectors split the
     * effects rather than each seeing all of them.
     */
    override val events = actions.receiveAsFlow()

    override fun setCreditSummary(
        globalBelnoMexSummary: GlobalBelnoMexSummary
    ) {
        this.globalBelnoMexSummary = globalBelnoMexSummary
    }

    /**
     * Assigning LiveData.value requires the main thread, so callers must invoke this on it.
     */
    override fun onViewEvent(event: BelnoMexViewModel.BelnoMexEvent) {
        when (event) {
            is BelnoMexEvent.RetryEvent -> {
            }

            is BelnoMexEvent.RefreshEvent -> {
                // When faqUrl is null, no navigation value is emitted.
                globalBelnoMexSummary.faqUrl?.let {
                    effectsLiveData.value = NavigationEvent.NavigateToFaq(it)
                }
            }

            is BelnoMexEvent.BackEvent -> {
                effectsLiveData.value = NavigationEvent.NavigateBack
            }

            // Matched by equality rather than is, so this branch only applies if OpenFaqEvent is a
            // single object.
            BelnoMexEvent.OpenFaqEvent -> {
                loadRecentTransactions()
            }

            is BelnoMexEvent.OpenCreditListEvent -> effectsLiveData.value =
                NavigationEvent.NavigateToExpiredCreditsList(globalBelnoMexSummary.faqUrl)

            else -> {
                // do nothing
            }
        }

    }

    private fun loadRecentTransactions() {
        // The coroutine lives in viewModelScope, so clearing the ViewModel cancels it; its result
        // is not stored here.
        viewModelScope.launch(Dispatchers.IO) {
            // The aliased top-level import is needed because an unqualified loadRecentTransactions
            // here would resolve to this member and call itself.
            fetchRecentTransactions()
        }
    }


}
