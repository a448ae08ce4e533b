/*
 * Gson model for one page of shipping-credit transactions. The transactions list is the only
 * public field. The pagination block is private and nullable, so outside code cannot read page
 * counts or links from it.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName
import com.ixritra.android.data.model.TransactionCreditResultItem

data class BelnoMexTransactionsResponse(
    @field:SerializedName("pagination") private val paginationMetaData: PaginationMetaData?,

    @field:SerializedName("transactions") val transactions: List<TransactionCreditResultItem>

) {
    /**
     * Mirrors the pagination keys of the reply. Every field is private and nullable, so a missing
     * key leaves that field null. No member reads these fields.
     */
    data class PaginationMetaData(
        @field:SerializedName("current_page") private val currentPage: Int?,

        @field:SerializedName("first_page_url") private val firstPageUrl: String?,

        @field:SerializedName("from") private val from: Int?,

        @field:SerializedName("last_page") private val lastPage: Int?,

        @field:SerializedName("last_page_url") private val lastPageUrl: String?,

        @field:SerializedName("next_page_url") private val nextPageUrl: String?,

        @field:SerializedName("path") private val path: String?,

        @field:SerializedName("per_page") private val perPage: Int?,

        @field:SerializedName("prev_page_url") private val prevPageUrl: String?,

        @field:SerializedName("to") private val to: Int?,

        @field:SerializedName("total") private val total: Int?
    )
}
