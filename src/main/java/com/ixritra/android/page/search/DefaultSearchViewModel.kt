/*
 * Drives a search screen: user events come into onEvent, paged results are fetched from the search
 * repository in coroutines, and the outcome is published as a state, a loading flag and one-off
 * navigation effects. The search and next-page loads share the results list, page counter and
 * loadJob, so a new search first cancels and waits for the previous load before resetting them.
 * Tapping a result resolves its deep link, either through local product-menu lookups or straight
 * to an effect, or builds a web address from the last response's domain. A tapped web result seen
 * while logged out is kept in pendingItem and reopened when the search is cleared.
 */
package com.ixritra.android.page.search

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import search.SearchRepository
import app.search.SearchViewModel
import app.support.CoroutineDispatchers
import app.support.DeepLinkRouter
import app.util2.AppUtils
import com.ixritra.android.util.safeLet
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.SearchApiResponse
import com.ixritra.android.data.model.SearchResultItem
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultSearchViewModel(
    private val searchRepository: SearchRepository,
    private val productMenuRepository: ProductMenuRepository,
    private val analyticsManager: AnalyticsManager,
    private val userRepository: UserRepository,
    private val dispatcherProvider: CoroutineDispatchers
): ViewModel(), SearchViewModel {

    /**
     * Starts as Idle; assigned with value on the main dispatcher and never from background
     * threads.
     */
    private val stateLiveData = MutableLiveData<SearchViewModel.SearchState>(SearchViewModel.SearchState.Idle)
    /**
     * Has no initial value, so observers see nothing until the first navigation effect is posted.
     */
    private val eventLiveData = MutableLiveData<SearchViewModel.SearchEffect>()

    override val state: LiveData<SearchViewModel.SearchState>
        get() = stateLiveData
    override val effects: MutableLiveData<SearchViewModel.SearchEffect>
        get() = eventLiveData

    /**
     * True from the start of a search or page request until its result has been handled.
     */
    private val loadingFlow = MutableStateFlow(false)
    override val uiState: StateFlow<Boolean>
        get() = loadingFlow

    /**
     * Grows across pages of one query and is emptied only when a new search starts.
     */
    private val results = mutableListOf<SearchResultItem>()
    /**
     * Zero-based page index passed to the repository.
     */
    private var page: Int = 0
    private var hasMorePages: Boolean = true

    /**
     * Holds the domain of the last successful response with results; it becomes the base of web
     * result addresses.
     */
    private var nextCursor: String? = null
    /**
     * A result tapped while logged out, kept until a logged-in open clears it.
     */
    private var pendingItem: SearchResultItem? = null
    /** The search or next page loading now; a new query replaces it. */
    private var loadJob: Job? = null

    init {
        AppUtils.createChannel(Int.MAX_VALUE)
    }

    /**
     * The current store's code, which every search is made in. Throws if no store is saved.
     */
    private val query: String
        get() = userRepository.sharedPreferenceManager.store!!

    override fun onEvent(action: SearchViewModel.SearchEvent) {
        when (action) {
            is SearchViewModel.SearchEvent.OnSearchQuery -> {
                // Ignores blank queries; a load in flight, of an earlier query, is cancelled and ended first.
                if (action.query.isBlank()) return
                val previous = loadJob
                loadJob = viewModelScope.launch(dispatcherProvider.defaultDispatcher()) {
                    // Waiting for the old job to finish keeps it from appending its page to the
                    // list cleared just below.
                    previous?.cancelAndJoin()
                    withContext(dispatcherProvider.mainDispatcher()) {
                        // The state is set to Empty before loading so the previous query's results
                        // stop showing at once.
                        stateLiveData.value = SearchViewModel.SearchState.Empty
                    }
                    loadingFlow.value = true
                    results.clear()
                    page = 0
                    hasMorePages = true
                    val result = searchRepository.getSearchResultsForQuery(page, query, action.query)
                    handleRepositoryResult(result, action.query, true)
                    loadingFlow.value = false
                    // The keyword is reported after the results are handled, with no chosen title.
                    analyticsManager.reportSearchKeyword(
                        query,
                        action.query,
                        null
                    )

                }
            }

            is SearchViewModel.SearchEvent.LoadNextPage -> {
                // Any running load, a new search included, makes the page request a no-op.
                if (loadJob?.isActive == true) return
                page++
                if (hasMorePages) {
                    loadJob = viewModelScope.launch(dispatcherProvider.defaultDispatcher()) {
                        loadingFlow.value = true
                        val result = searchRepository.getSearchResultsForQuery(page, query, action.query)
                        handleRepositoryResult(result, action.query, false)
                        loadingFlow.value = false
                    }
                }
            }
            is SearchViewModel.SearchEvent.OnSearchItemClick -> {
                val resultItem = action.searchResultItem
                openSearchResult(resultItem)
                resultItem.title?.let {
                    analyticsManager.reportSearchKeyword(
                        query,
                        action.query,
                        it
                    )
                }
            }

            SearchViewModel.SearchEvent.OnSearchCleared -> {
                pendingItem?.let { openSearchResult(it) }
            }

            is SearchViewModel.SearchEvent.OnRetry -> {
                analyticsManager.reportTryAgainCat(categoryId = null, null, null, results.isNotEmpty())
            }
        }
    }

    private suspend fun handleRepositoryResult(
        result: ApiResult<SearchApiResponse>,
        query: String,
        showNotAvailableIfEmpty: Boolean
    ) {
        val newState = when (result) {
            is ApiResult.Success -> {
                result.data?.let { data ->
                    data.results?.let {
                        // Items are appended, so a Loaded state always shows every page fetched so
                        // far.
                        results.addAll(it)
                        // An empty page ends paging; a null results list leaves the flag as it
                        // was.
                        hasMorePages = it.isNotEmpty()
                        nextCursor = data.domain
                    }
                }
                when {
                    // Only the first page can yield ResultNotAvailable; an empty later page keeps
                    // the Loaded list. Example: page 0 brings 20 items giving Loaded(20), then
                    // page 1 brings none, so hasMorePages turns false and the state is Loaded(20)
                    // again.
                    results.isEmpty() && showNotAvailableIfEmpty -> SearchViewModel.SearchState.ResultNotAvailable(
                        query
                    )

                    else -> SearchViewModel.SearchState.Loaded(results.map { it })
                }
            }

            is ApiResult.Failure, ApiResult.Loading -> {
                // Any failure stops further paging and replaces the list on screen, even when
                // earlier pages had loaded.
                hasMorePages = false
                SearchViewModel.SearchState.ResultNotAvailable(query)
            }
        }

        withContext(dispatcherProvider.mainDispatcher()) {
            stateLiveData.value = newState
        }

    }

    private fun openSearchResult(searchResultItem: SearchResultItem) {
        val deeplinkUrl = searchResultItem.deeplink
        if (deeplinkUrl != null) {
            // Only the four link kinds checked below lead anywhere; any other parsed link emits
            // nothing.
            val deepLink = DeepLinkRouter.parseDeepLink(Uri.parse(deeplinkUrl))
            if (deepLink is DeepLinkRouter.DeepLink.ToProductDetails) {
                // The product-menu lookups are suspend functions, so they run in a coroutine and
                // their effects are posted with postValue.
                viewModelScope.launch(dispatcherProvider.defaultDispatcher()) {
                    handleDeepLinkForProductId(deepLink.productId)
                }
            } else if (deepLink is DeepLinkRouter.DeepLink.ToProductMenu) {
                viewModelScope.launch(dispatcherProvider.defaultDispatcher()) {
                    handleDeepLinkForCode(deepLink.code)
                }
            } else if (deepLink is DeepLinkRouter.DeepLink.ToProductFamily) {
                viewModelScope.launch(dispatcherProvider.defaultDispatcher()) {
                    handleDeepLinkForCode(deepLink.code)
                }
            } else if (deepLink is DeepLinkRouter.DeepLink.ToPCP) {
                eventLiveData.postValue(
                    SearchViewModel.SearchEffect.NavigateToPartnerProductsPage(
                        deeplinkUrl
                    )
                )
            }
        } else {
            // The block receives the response domain and the item's url and ignores the family id;
            // domain D and path P give the address D/P.
            safeLet(
                nextCursor,
                searchResultItem.url,
                searchResultItem.pbxProductFamilyId
            ) { domain, path, _ ->
                if (userRepository.isLoggedIn()) {
                    eventLiveData.postValue(
                        SearchViewModel.SearchEffect.NavigateToWebProductActivity(
                            webUrl = "$domain/$path",
                            displayName = searchResultItem.title
                        )
                    )
                    // Cleared so a later OnSearchCleared does not reopen a result already shown.
                    pendingItem = null
                } else {
                    // remembered so it can be reopened once the user is back
                    pendingItem = searchResultItem
                    eventLiveData.postValue(SearchViewModel.SearchEffect.NavigateBack)
                }
            }
        }
    }

    /**
     * Tries the code as a menu code first, then as a family code. Returns null when both miss, and
     * the caller then emits nothing.
     */
    private suspend fun getProductMenuIdByCode(code: String): String? {
        // A code matching both a menu and a family resolves to the menu.
        var productMenuId = productMenuRepository.productMenuRoomDao.getProductMenuIdByCode(code)
        if (productMenuId == null) {
            productMenuId = productMenuRepository.productMenuRoomDao.getProductMenuIdByFamilyCode(code)
        }
        return productMenuId
    }

    private suspend fun handleDeepLinkForCode(code: String?) {
        // A null code or an unknown code emits nothing; on a match the effect carries the code and
        // no product id.
        code?.let {
            getProductMenuIdByCode(it)?.let { productMenuId ->
                eventLiveData.postValue(
                    SearchViewModel.SearchEffect.NavigateToProductDetails(
                        productMenuId,
                        null,
                        code
                    )
                )
            }
        }
    }

    private suspend fun handleDeepLinkForProductId(productId: String?) {
        productId?.let {
            // The product id is looked up as a size id; on a match the effect carries that id and
            // no code.
            productMenuRepository.productMenuRoomDao.getProductMenuIdBySizeId(it)?.let { productMenuId ->
                eventLiveData.postValue(
                    SearchViewModel.SearchEffect.NavigateToProductDetails(
                        productMenuId,
                        productId,
                        null
                    )
                )
            }
        }
    }

}
