/*
 * Load-more callback. Each call asks the view model for the next page of the query captured when
 * the callback was built.
 */
package com.ixritra.android.page.search

import app.search.SearchViewModel

class SearchQueryCallback(
    private val host: SearchActivity,
    private val query: String
) : () -> Unit {
    override fun invoke() {
        host.viewModel.onEvent(
            SearchViewModel.SearchEvent.LoadNextPage(
                query = query
            )
        )
    }
}
