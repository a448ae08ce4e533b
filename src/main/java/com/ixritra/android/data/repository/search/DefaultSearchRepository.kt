package com.ixritra.android.data.repository.search

import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.SearchApi
import search.SearchRepository

class DefaultSearchRepository(private val searchApi: SearchApi) : SearchRepository {

    /**
     * Forwards the page number, query and page type to the search API without checking them.
     */
    override suspend fun getSearchResultsForQuery(page: Int, query: String?, pageType: String?) =
        BaseApi.apiCall { searchApi.getSearchResults(page, query, pageType) }
}
