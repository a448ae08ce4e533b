/*
 * Pages through the current user's free-prints transactions, ten per request, and publishes the
 * growing list as view state. Screen actions come into onAction. Initial and LoadMore both go
 * through loadTransactions. That method posts a progress state on the main thread, fetches the
 * next page on an IO coroutine, and appends the page to the shared transactions list. View state
 * goes out through LiveData, and load errors go out as one-shot events through an unbounded
 * channel read as a flow. The fields pageNumber, hasMorePages and loading together allow only one
 * request at a time and stop requests after an empty page.
 */
package com.ixritra.android.page.freeprints.transactions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.FreePrintsTransactionItem
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.LocaleManager
import history.FreePrintsHistoryViewModel
import history.FreePrintsHistoryViewModel.Event
import history.FreePrintsHistoryViewModel.LoadError
import history.FreePrintsHistoryViewModel.TransactionListEvent
import history.FreePrintsHistoryViewModel.TransactionListViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.di3.FreePrintsRemote

/**
 * Initial and LoadMore both continue from the current pageNumber, so an Initial that arrives after
 * pages have loaded fetches the next page rather than page 1.
 */
internal class DefaultFreePrintsHistoryViewModel(
    private val freePrintsRepository: FreePrintsRemote,
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager,
) : ViewModel(), FreePrintsHistoryViewModel {

    /**
     * Starts as Empty until the first load posts Loading or Content; every write is posted to the
     * main looper because results arrive on an IO thread.
     */
    private val uiState =
        MutableLiveData<TransactionListViewState>(TransactionListViewState.Empty)
    /**
     * With UNLIMITED capacity, send never suspends, so errors stay queued until something collects
     * them.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * The 1-based index of the next page to request; it advances only when a success returns a
     * non-null list.
     */
    private var pageNumber: Int = 1
    /** Cleared by an empty or null list. While false, neither Initial nor LoadMore loads. */
    private var hasMorePages = true
    /** Set while a page is requested, so that a repeated Initial or LoadMore doesn't request it again. */
    @Volatile private var loading = false
    /**
     * Holds every loaded page in order; published states get copies, so later appends don't change
     * a state already handed to the view.
     */
    private val transactions: ArrayList<FreePrintsTransactionItem> = ArrayList()

    /**
     * ScreenViewed only records analytics and leaves the paging state untouched.
     */
    override fun onAction(action: TransactionListEvent) {
        when (action) {
            is TransactionListEvent.ScreenViewed -> {
                analyticsManager.trackFreePrintsHistoryScreenView(
                    times = action.times,
                    eventFrom = action.eventFrom,
                )
            }

            TransactionListEvent.Initial -> {
                if (hasMorePages) {
                    loadTransactions(true)
                }
            }

            TransactionListEvent.LoadMore -> {
                if (hasMorePages) {
                    loadTransactions(false)
                }
            }
        }
    }

    /**
     * The loading check drops any call that arrives while a request is in flight; the flag is
     * cleared once the result has been handled.
     */
    private fun loadTransactions(isInitial: Boolean) {
        if (loading) return
        loading = true
        // Keep showing the loaded items with a progress flag, or switch to the loading state
        if (transactions.isNotEmpty() && hasMorePages) {
            val data = TransactionListViewState.Content(ArrayList(transactions), true)
            // Posting to the main looper lets this run from any thread, because LiveData.value may
            // only be set on the main thread.
            Handler(Looper.getMainLooper()).post { uiState.value = data }
        } else {
            val data = TransactionListViewState.Loading
            Handler(Looper.getMainLooper()).post { uiState.value = data }
        }

        // The user id and token are read again from the user repository on each request.
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                freePrintsRepository.getTransactions(
                    userId = userRepository.getUser()?.id!!,
                    pageNumber = pageNumber,
                    pageSize = 10,
                    languageCode = LocaleManager.getLanguageCode2(),
                    token = userRepository.getUser()?.token!!,
                )

            when (result) {
                ApiResult.Loading -> {
                    // A Loading result is reported as a Failure with no errors, and the view is
                    // reset to Empty.
                    eventChannel.send(Event.ShowError(LoadError.Failure(null)))
                    Handler(Looper.getMainLooper()).post {
                        uiState.setValue(TransactionListViewState.Empty)
                    }
                }

                is ApiResult.Failure -> {
                    // On Failure the last posted state stays and pageNumber is unchanged, so the
                    // next LoadMore asks for the same page.
                    eventChannel.send(Event.ShowError(LoadError.Failure(result.errors)))
                }

                is ApiResult.Success -> {
                    result.data?.transactions?.let {
                        // Example: page 3 returns 4 items, which are appended, and pageNumber
                        // becomes 4. Page 4 returns an empty list, so hasMorePages turns false,
                        // and later Initial and LoadMore calls do nothing.
                        hasMorePages = it.isNotEmpty()
                        transactions.addAll(it)
                        pageNumber++
                    } ?: run {
                        hasMorePages = false
                    }

                    // The state is Empty only if nothing has ever loaded. Otherwise a snapshot is
                    // taken before posting, with the progress flag off.
                    if (transactions.isEmpty()) {
                        Handler(Looper.getMainLooper()).post {
                            uiState.setValue(TransactionListViewState.Empty)
                        }
                    } else {
                        val items = ArrayList(transactions)
                        Handler(Looper.getMainLooper()).post {
                            uiState.setValue(TransactionListViewState.Content(items, false))
                        }
                    }
                }
            }
            loading = false
        }
    }

    override fun getUiState(): LiveData<TransactionListViewState> {
        return uiState
    }

    /**
     * Each call wraps the same channel, so every event goes to only one collector.
     */
    override fun getEvents(): Flow<Event> {
        return eventChannel.receiveAsFlow()
    }
}
