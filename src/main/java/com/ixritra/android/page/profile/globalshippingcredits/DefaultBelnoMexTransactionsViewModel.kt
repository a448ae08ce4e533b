/*
 * Pages through a user's credit transactions from the account API, five per request, and keeps
 * every fetched item in one growing list. loadTransactions first posts an immediate state on the
 * main thread, then fetches the next page on the IO dispatcher while holding a mutex, so
 * overlapping calls fetch one after another and ask for consecutive pages. Results are published
 * in three ways: screen state through uiState, one-shot error effects through an unlimited
 * channel, and navigation through a second LiveData. onEvent maps the screen's events onto a
 * reload, a load-more or a navigation post.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.api.AccountApi
import unnamed.GeneralUtils
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BelnoMexTransactionsResponse
import com.ixritra.android.data.model.TransactionCreditResultItem
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.LocaleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import belnomex.BelnoMexTransactionsViewModel
import belnomex.BelnoMexTransactionsViewModel.TransactionErrorType
import belnomex.BelnoMexTransactionsViewModel.TransactionsEffect
import belnomex.BelnoMexTransactionsViewModel.TransactionsEvent
import belnomex.BelnoMexTransactionsViewModel.TransactionsNavigation
import belnomex.BelnoMexTransactionsViewModel.TransactionsRoute
import belnomex.BelnoMexTransactionsViewModel.TransactionsState

class DefaultBelnoMexTransactionsViewModel(
    private val creditsRepository: AccountApi,
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager
) :
    ViewModel(),
    BelnoMexTransactionsViewModel {

        /**
         * This is the 1-based page to request next. It advances after any successful response with
         * a non-null list, even an empty one, so after pages 1 and 2 succeed it holds 3.
         */
        private var nextPage = 1
        /**
         * It is written on the IO dispatcher and read from the main thread in onEvent and
         * loadTransactions.
         */
        @Volatile
        private var hasMore = true
        private val loadMutex = Mutex()
        private val uiState = MutableLiveData<TransactionsState>()
        private val events = MutableLiveData<TransactionsNavigation>()
        /**
         * With an unlimited buffer, send never suspends. receiveAsFlow delivers each effect to
         * only one collector.
         */
        private val actions: Channel<TransactionsEffect> = Channel(Channel.UNLIMITED)
        /**
         * It is appended only under loadMutex. The synchronized blocks cover the append and the
         * copy taken for the main thread.
         */
        private val transactions = ArrayList<TransactionCreditResultItem>()

        fun loadTransactions(showLoadMore: Boolean) {
            // Before fetching, a load-more call with pages remaining shows the current items with
            // the load-more flag set. Any other call shows IdleState.
            if (showLoadMore && hasMore) {
                val shown = synchronized(transactions) { transactions.toList() }
                Handler(Looper.getMainLooper()).post { uiState.value = TransactionsState.LoadedState(shown, true) }
            } else {
                Handler(Looper.getMainLooper()).post { uiState.value = TransactionsState.IdleState }
            }

            viewModelScope.launch(Dispatchers.IO) {
                loadMutex.withLock {
                // Both !! reads throw if the store or the user is unset.
                val token = userRepository.sharedPreferenceManager.store!! // the store code, which the path names first
                val languageCode2 = GeneralUtils.getLanguageCode2(LocaleManager)
                val user = userRepository.sharedPreferenceManager.user!!
                // The page size is fixed at 5.
                val transactionsResult = creditsRepository.fetchUserList(nextPage, 5, token, languageCode2, user)

                when (transactionsResult) {
                    is ApiResult.Success<BelnoMexTransactionsResponse?> -> {
                        val res = transactionsResult.data
                        val items = res?.transactions

                        // A missing body or a missing list ends paging without touching nextPage.
                        if (res == null || items == null) {
                            hasMore = false
                        } else {
                            // An empty page also ends paging. For example, if page 3 returns
                            // nothing, hasMore becomes false and nextPage still moves to 4.
                            hasMore = items.isNotEmpty()
                            synchronized(transactions) { transactions.addAll(items) }
                            nextPage++
                        }

                        // A success that still leaves the list empty shows LoadingState.
                        if (transactions.isEmpty()) {
                            Handler(Looper.getMainLooper()).post { uiState.value = TransactionsState.LoadingState }
                        } else {
                            // a copy: the same list again, once both posts land before a frame, reads as no change and the page stays unshown
                            val loaded = transactions.toList()
                            Handler(Looper.getMainLooper()).post { uiState.value = TransactionsState.LoadedState(loaded, false) }
                        }
                    }

                    // A Loading result is reported as an error with a null message and also shows
                    // LoadingState.
                    ApiResult.Loading -> {
                        actions.send(TransactionsEffect.ShowErrorEffect(TransactionErrorType.ErrorWithMessage(null)))
                        Handler(Looper.getMainLooper()).post { uiState.value = TransactionsState.LoadingState }
                    }

                    is ApiResult.Failure -> {
                        // A failure reports its errors and leaves the state posted at the start of
                        // the call in place.
                        actions.send(TransactionsEffect.ShowErrorEffect(TransactionErrorType.ErrorWithMessage(transactionsResult.errors)))
                    }
                }
                }
            }
        }

        override fun getState(): LiveData<TransactionsState> {
            return uiState
        }

        override fun getEvents(): Flow<TransactionsEffect> {
            return actions.receiveAsFlow()
        }

        override fun getNavigation(): LiveData<TransactionsNavigation> {
            return events
        }

        override fun reportError(viewAction: TransactionsRoute.NavigateBack) {
            // Nothing is tracked for this action
        }

        /**
         * BackClicked reloads without the load-more flag. LoadMoreClicked posts navigation to the
         * credits screen.
         */
        override fun onEvent(event: TransactionsEvent) {
            when (event) {
                TransactionsEvent.BackClicked -> loadTransactions(showLoadMore = false)
                TransactionsEvent.LoadMoreClicked -> {
                    Handler(Looper.getMainLooper()).post {
                        events.value = TransactionsNavigation.NavigateToCredits
                    }
                }
                // Once a page has come back empty or missing, retry does nothing.
                TransactionsEvent.RetryClicked -> if (hasMore) loadTransactions(showLoadMore = true)
            }
        }
    }
