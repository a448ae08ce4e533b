/*
 * Gson model of one page of a paginated result: its items, total, and current and last page
 * numbers.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PaginationObject<T>(
    @SerializedName("current_page")
    var currentPage: Int? = null,
    @SerializedName("last_page")
    var lastPage: Int? = null,
    var total: Int? = null,
    var items: List<T>? = null
)
