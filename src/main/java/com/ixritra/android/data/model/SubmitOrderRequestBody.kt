package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Constructor fields must be supplied per order, while the two body properties below start fixed.
 */
class SubmitOrderRequestBody(
    @c_2("store_code")
    var storeCode: String,
    @c_2("shipping_address_id")
    var shippingAddressId: Int,
    @c_2("billing_address_id")
    var billingAddressId: Int,
    @c_2("shipping_method_code")
    var shippingMethodCode: String?,
    @c_2("payment_method_code")
    var paymentMethodCode: String,
    @c_2("one_click_paypal")
    var oneClickPaypal: Boolean?,
    @c_2("use_shipping_credit")
    var useBelnoMex: Boolean,
    @c_2("free_prints")
    var freePrints: FreePrintsCheckout?,
    @c_2("subtotal_with_discount")
    var subtotalWithDiscount: Double
) {

    /**
     * Always "mobile" and not annotated like the other fields; reassign after construction to
     * change.
     */
    var platform = "mobile"

    /**
     * Defaults to true for every order unless set to false.
     */
    @c_2("subscribe_newsletter")
    var subscribeNewsletter = true

}
