package com.ixritra.android.data.model

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and has a default, so a PaymentAction can be built with no arguments.
 */
data class PaymentAction(
    var action: String? = null,
    var error: String? = null,
    @c_2("payment_url") var paymentUrl: String? = null,
    var order: Order? = null
) {

    /**
     * Every field except cart has a default, so an Order can only be constructed with a Cart
     * supplied.
     */
    data class Order(
        var id: String? = null,
        @c_2("cart_id") var cartId: String? = null,
        @c_2("user_id") var userId: String? = null,
        @c_2("printbox_order_number") var printboxOrderNumber: String? = null,
        var status: String? = null,
        @c_2("created_at") var createdAt: String? = null,
        @c_2("updated_at") var updatedAt: String? = null,
        @c_2("deleted_at") var deletedAt: String? = null,
        var cart: Cart
    ) {

        /**
         * BigDecimal(0.0) is exactly zero with scale 0, so it equals BigDecimal.ZERO. Unlike the
         * other text fields, currencyCode defaults to an empty string rather than null.
         */
        data class Cart(
            var id: String? = null,
            @c_2("first_name") var firstName: String? = null,
            @c_2("last_name") var lastName: String? = null,
            @c_2("user_id") var userId: String? = null,
            @c_2("store_id") var storeId: String? = null,
            @c_2("currency_code") var currencyCode: String? = "",
            @c_2("total_quantity") var totalQuantity: BigDecimal = BigDecimal(0.0),
            @c_2("total_tax") var totalTax: BigDecimal = BigDecimal(0.0),
            @c_2("total_discount") var totalDiscount: BigDecimal = BigDecimal(0.0),
            var subtotal: BigDecimal = BigDecimal(0.0),
            @c_2("subtotal_with_discount") var subTotalWithDiscount: BigDecimal = BigDecimal(
                0.0
            ),
            @c_2("subtotal_with_tax") var subtotalWithTax: BigDecimal = BigDecimal(0.0),
            @c_2("is_guest") var isGuest: Boolean = false,
            @c_2("customer_note") var customerNote: String? = null,
            @c_2("created_at") var createdAt: String? = null,
            @c_2("updated_at") var updatedAt: String? = null,
            @c_2("deleted_at") var deletedAt: String? = null
        )
    }

    /**
     * These are the three expected values of action, but action is a plain nullable String and may
     * hold null or other text.
     */
    companion object {
        const val ACTION_ERROR = "error";
        const val ACTION_REDIRECT = "redirect";
        const val ACTION_SUCCESS = "success";
    }
}
