package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so each may be absent.
 */
data class TransactionCreditResultItem(

	@field:c_2("order_id") val orderId: Int? = null,

	@field:c_2("date") val date: String? = null,

	@field:c_2("name") val name: String? = null,

	@field:c_2("amount") val amount: Double? = null,

	@field:c_2("status") val status: String? = null
)
