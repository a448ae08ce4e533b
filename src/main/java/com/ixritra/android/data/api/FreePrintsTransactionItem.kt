/*
 * Gson model for one free-prints transaction. Every value arrives as a string, so any arithmetic
 * on points or balances needs parsing first.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class FreePrintsTransactionItem(
    @field:SerializedName("balance_after") private val balanceAfter: String,
    @field:SerializedName("cash_amount") private val cashAmount: String,
    @field:SerializedName("chrono") private val chrono: String,
    @field:SerializedName("created_at") val createdAt: String?,
    @field:SerializedName("id") private val id: String,
    @field:SerializedName("points") val points: String,
    @field:SerializedName("time_period") private val timePeriod: String,
    @field:SerializedName("transaction_type") val transactionType: String
) {
    /** The history page's names for the transaction type, its creation time and the points it moved. */
    val type: String get() = transactionType
    /**
     * Null when the reply omits created_at.
     */
    val date: String? get() = createdAt
    /**
     * Returns the points string unchanged; it does not use cash_amount.
     */
    val amount: String get() = points
}
