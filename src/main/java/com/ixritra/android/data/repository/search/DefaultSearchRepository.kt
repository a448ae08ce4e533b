package com.ixritra.android.data.repository.search

import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.SearchApi
import search.SearchRepository

class DefaultSearchRepository(private val searchApi: SearchApi) : SearchRepository {

    /**
     * Asks the store's product search for one page of [query]'s results; page 0 is the first
     * PAGE_SIZE results.
     */
    override suspend fun getSearchResultsForQuery(page: Int, storeCode: String?, query: String?) =
        BaseApi.apiCall {
            searchApi.search(storeCode.orEmpty(), PAGE_SIZE, page * PAGE_SIZE, query.orEmpty(), SEARCH_TYPE)
        }

    private companion object {
        const val PAGE_SIZE = 20
        const val SEARCH_TYPE = "product"
    }
}
