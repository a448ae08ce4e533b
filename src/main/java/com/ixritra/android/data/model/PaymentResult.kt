/*
 * Models a payment response envelope: a success flag, an error string, metadata, and data that
 * carries an action and the resulting order.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PaymentResult(
    val success: Boolean? = null,
    val data: Data? = null,
    val errors: String? = null,
    val meta: Meta? = null
) {

    data class Data(
        val action: String? = null,
        val order: Order? = null
    )

    data class Meta(
        val timestamp: String? = null,
        val timezone: String? = null,
        val storeCode: String? = null
    )

    data class Order(
        @field:SerializedName(value = "id", alternate = ["order_id"]) val id: String? = null,
        val status: String? = null
    )

}
