package search

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.SearchApiResponse

/**
 * The shop's product search, one page at a time, for the store with the given code.
 */
interface SearchRepository {
    suspend fun getSearchResultsForQuery(page: Int, storeCode: String?, query: String?): ApiResult<SearchApiResponse>
}
