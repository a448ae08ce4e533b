/*
 * Gson search response holding the count, the domain and the result items, each null when absent
 * from the JSON.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName
import com.ixritra.android.data.model.SearchResultItem

data class SearchApiResponse(
    @SerializedName("count") val count: Int? = null,
    @SerializedName("domain") val domain: String? = null,
    @SerializedName("results") val results: List<SearchResultItem>? = null
)
