/*
 * Item-click callback. It sends the clicked result to the view model together with the query
 * captured at construction, so the event carries the search it came from.
 */
package com.ixritra.android.page.search

import com.ixritra.android.data.model.SearchResultItem
import app.search.SearchViewModel

class SearchResultCallback(
    private val activity: SearchActivity,
    private val searchQuery: String
) : (SearchResultItem) -> Unit {
    override fun invoke(
        searchResultItem: SearchResultItem
    ) {
        activity.viewModel.onEvent(
            SearchViewModel.SearchEvent.OnSearchItemClick(
                query = searchQuery,
                searchResultItem = searchResultItem
            )
        )
    }
}
