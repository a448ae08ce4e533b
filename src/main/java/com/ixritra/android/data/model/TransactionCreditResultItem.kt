/*
 * Gson-mapped transaction row; every field is nullable and defaults to null, so keys absent from
 * the JSON stay null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class TransactionCreditResultItem(

	@field:SerializedName("order_id") val orderId: Int? = null,

	@field:SerializedName("date") val date: String? = null,

	@field:SerializedName("name") val name: String? = null,

	@field:SerializedName("amount") val amount: Double? = null,

	@field:SerializedName("status") val status: String? = null
)
