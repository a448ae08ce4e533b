/*
 * Declares the contract for a view model behind a credit transaction list, exposed through getter
 * methods. It offers a LiveData state, a Flow of error effects and a read-only LiveData of
 * navigation targets, with user input arriving through onEvent.
 */
package belnomex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.TransactionCreditResultItem

interface BelnoMexTransactionsViewModel {

    sealed class TransactionsState {
        object IdleState : TransactionsState()
        object LoadingState : TransactionsState()
        /**
         * The list and the isLoadingMore flag travel together, so the loaded transactions stay in
         * the state while a further load is flagged.
         */
        data class LoadedState(val transactions: List<TransactionCreditResultItem>, val isLoadingMore: Boolean) : TransactionsState()
    }

    sealed class TransactionsEvent {
        object LoadMoreClicked : TransactionsEvent()
        object BackClicked : TransactionsEvent()
        object RetryClicked : TransactionsEvent()
    }

    sealed class TransactionsRoute {
        object NavigateBack : TransactionsRoute()
    }

    sealed class TransactionErrorType {
        data class ErrorWithMessage(val message: String? = null) : TransactionErrorType()
    }

    sealed class TransactionsEffect {
        data class ShowErrorEffect(val errorType: TransactionErrorType) : TransactionsEffect()
    }

    sealed class TransactionsNavigation {
        object NavigateBack : TransactionsNavigation()
        object NavigateToCredits : TransactionsNavigation()
    }

    fun getState(): LiveData<TransactionsState>

    fun getEvents(): kotlinx.coroutines.flow.Flow<TransactionsEffect>

    fun getNavigation(): LiveData<TransactionsNavigation>

    fun onEvent(event: TransactionsEvent)

    /**
     * Takes the NavigateBack object of TransactionsRoute, which is a separate type from
     * TransactionsNavigation.NavigateBack.
     */
    fun reportError(route: TransactionsRoute.NavigateBack)
}
