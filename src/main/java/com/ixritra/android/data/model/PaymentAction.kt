/*
 * Holds a payment reply that Gson fills from snake_case JSON keys mapped through SerializedName.
 * It carries an action string to compare with the companion constants, an optional error text and
 * payment URL, and the resulting order with its nested cart totals.
 */
package com.ixritra.android.data.model

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * for this class.
 */
data class PaymentAction(
    var action: String? = null,
    var error: String? = null,
    @SerializedName("payment_url") var paymentUrl: String? = null,
    var order: Order? = null
) {

    /**
     * cart is the only parameter here without a default, so Kotlin callers must always pass a Cart
     * when building an Order.
     */
    data class Order(
        var id: String? = null,
        @SerializedName("cart_id") var cartId: String? = null,
        @SerializedName("user_id") var userId: String? = null,
        @SerializedName("printbox_order_number") var printboxOrderNumber: String? = null,
        var status: String? = null,
        @SerializedName("created_at") var createdAt: String? = null,
        @SerializedName("updated_at") var updatedAt: String? = null,
        @SerializedName("deleted_at") var deletedAt: String? = null,
        var cart: Cart
    ) {

        /**
         * Money and quantity totals are BigDecimal values that start at zero. BigDecimal equals
         * also compares scale, so a parsed 10.50 does not equal 10.5, while compareTo returns 0
         * for them.
         */
        data class Cart(
            var id: String? = null,
            @SerializedName("first_name") var firstName: String? = null,
            @SerializedName("last_name") var lastName: String? = null,
            @SerializedName("user_id") var userId: String? = null,
            @SerializedName("store_id") var storeId: String? = null,
            @SerializedName("currency_code") var currencyCode: String? = "",
            @SerializedName("total_quantity") var totalQuantity: BigDecimal = BigDecimal(0.0),
            @SerializedName("total_tax") var totalTax: BigDecimal = BigDecimal(0.0),
            @SerializedName("total_discount") var totalDiscount: BigDecimal = BigDecimal(0.0),
            var subtotal: BigDecimal = BigDecimal(0.0),
            @SerializedName("subtotal_with_discount") var subTotalWithDiscount: BigDecimal = BigDecimal(
                0.0
            ),
            @SerializedName("subtotal_with_tax") var subtotalWithTax: BigDecimal = BigDecimal(0.0),
            @SerializedName("is_guest") var isGuest: Boolean = false,
            @SerializedName("customer_note") var customerNote: String? = null,
            @SerializedName("created_at") var createdAt: String? = null,
            @SerializedName("updated_at") var updatedAt: String? = null,
            @SerializedName("deleted_at") var deletedAt: String? = null
        )
    }

    /**
     * These are the values that the action field is compared against.
     */
    companion object {
        const val ACTION_ERROR = "error";
        const val ACTION_REDIRECT = "redirect";
        const val ACTION_SUCCESS = "success";
    }
}
