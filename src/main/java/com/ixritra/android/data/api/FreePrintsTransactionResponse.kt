/*
 * Gson model for one page of free-prints transactions. Only the item list under the "data" key is
 * public, and every paging field stays private.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

/**
 * from, path, to and total have no SerializedName, so Gson matches them by their own field names.
 * Of the paging values, only the next and previous page URLs are nullable.
 */
data class FreePrintsTransactionResponse(
    @field:SerializedName("current_page") private val currentPage: Int,

    @field:SerializedName("data") val transactions: List<FreePrintsTransactionItem>,

    @field:SerializedName("first_page_url") private val firstPageUrl: String,

    private val from: Int,

    @field:SerializedName("last_page") private val lastPage: Int,

    @field:SerializedName("last_page_url") private val lastPageUrl: String,

    @field:SerializedName("next_page_url") private val nextPageUrl: String?,

    private val path: String,

    @field:SerializedName("per_page") private val perPage: Int,

    @field:SerializedName("prev_page_url") private val prevPageUrl: String?,

    private val to: Int,

    private val total: Int
)
