/*
 * Declares the contract for a view model behind the main credit screen. It offers a LiveData state
 * that holds transaction items once loaded, a Flow of error dialog effects, a writable LiveData of
 * navigation events, and a credit summary that is stored and read through a setter and getter
 * pair.
 */
package belnomex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.data.model.TransactionCreditResultItem

interface BelnoMexViewModel {

    sealed class BelnoMexState {
        object IdleState : BelnoMexState()
        object LoadingState : BelnoMexState()
        data class Loaded(val data: List<TransactionCreditResultItem>) : BelnoMexState()
    }

    sealed class BelnoMexEvent {
        object RefreshEvent : BelnoMexEvent()
        object BackEvent : BelnoMexEvent()
        object RetryEvent : BelnoMexEvent()
        object OpenFaqEvent : BelnoMexEvent()
        object OpenCreditListEvent : BelnoMexEvent()
    }

    sealed class NavigationEvent {
        object NavigateBack : NavigationEvent()
        /**
         * The FAQ URL is nullable here and is passed on to the expired credits list, whereas
         * NavigateToFaq needs a non-null URL.
         */
        data class NavigateToExpiredCreditsList(val faqUrl: String?) : NavigationEvent()
        data class NavigateToFaq(val faqUrl: String) : NavigationEvent()
    }

    sealed class ErrorType {
        data class Error(val message: String? = null) : ErrorType()
    }

    sealed class ErrorEffect {
        data class ShowErrorDialog(val errorType: ErrorType) : ErrorEffect()
    }

    val state: LiveData<BelnoMexState>

    val events: kotlinx.coroutines.flow.Flow<ErrorEffect>

    val navigation: MutableLiveData<NavigationEvent>

    fun getCreditSummary(): GlobalBelnoMexSummary

    fun onViewEvent(event: BelnoMexEvent)

    fun setCreditSummary(summary: GlobalBelnoMexSummary)
}
