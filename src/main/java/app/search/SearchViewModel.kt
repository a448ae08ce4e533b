/*
 * Contract between a search screen and its view model. The screen sends SearchEvents through
 * onEvent, renders SearchState from state, and observes one-off SearchEffect navigation requests
 * from effects. uiState separately reports whether a page is loading.
 */
package app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.SearchResultItem
import kotlinx.coroutines.flow.StateFlow

interface SearchViewModel {

    sealed class SearchEvent {
        object OnRetry : SearchEvent()
        data class OnSearchQuery(val query: String) : SearchEvent()
        data class OnSearchItemClick(val query: String, val searchResultItem: SearchResultItem) : SearchEvent()
        /**
         * Carries the query so the next page is fetched for the same search.
         */
        data class LoadNextPage(val query: String) : SearchEvent()
        object OnSearchCleared : SearchEvent()
    }

    sealed class SearchState {
        object Idle : SearchState()
        data class Loaded(val data: List<SearchResultItem>) : SearchState()
        object Empty : SearchState()
        /**
         * Holds the query that produced no results, so the screen can show it.
         */
        data class ResultNotAvailable(val query: String) : SearchState()
    }

    sealed class SearchEffect {
        object NavigateBack : SearchEffect()
        data class NavigateToProductDetails(
            val productMenuId: String,
            val deepLinkProductId: String?,
            val deepLinkCode: String?
        ) : SearchEffect()

        /**
         * The deep link is optional and defaults to null.
         */
        data class NavigateToPartnerProductsPage(val deepLinkUri: String? = null) : SearchEffect()

        data class NavigateToWebProductActivity(val webUrl: String, val displayName: String?) : SearchEffect()

    }

    val state: LiveData<SearchState>

    val effects: MutableLiveData<SearchEffect>

    fun onEvent(event: SearchEvent)

    /** True while a page of results is loading. */
    val uiState: StateFlow<Boolean>
}
