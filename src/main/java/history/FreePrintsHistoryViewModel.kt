package history

import androidx.lifecycle.LiveData
import com.ixritra.android.data.api.FreePrintsTransactionItem
import kotlinx.coroutines.flow.Flow

/**
 * The free prints history screen's view model: the screen sends TransactionListEvents, renders
 * TransactionListViewState and shows each one-off Event.
 */
interface FreePrintsHistoryViewModel {

    fun onAction(action: TransactionListEvent)

    fun getUiState(): LiveData<TransactionListViewState>

    fun getEvents(): Flow<Event>

    sealed class TransactionListEvent {
        data class ScreenViewed(val times: Int, val eventFrom: String?) : TransactionListEvent()
        object Initial : TransactionListEvent()
        object LoadMore : TransactionListEvent()
    }

    sealed class TransactionListViewState {
        object Empty : TransactionListViewState()
        object Loading : TransactionListViewState()
        /** The transactions loaded so far; requestedTransactions is true while another page loads. */
        data class Content(
            val transactionList: List<FreePrintsTransactionItem>,
            val requestedTransactions: Boolean,
        ) : TransactionListViewState()
    }

    sealed class Event {
        data class ShowError(val error: LoadError) : Event()
    }

    sealed class LoadError {
        data class Failure(val msg: String?) : LoadError()
    }
}
