/*
 * Order-submission payload whose constructor properties map to snake_case JSON keys through Gson
 * SerializedName annotations.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class SubmitOrderRequestBody(
    @SerializedName("store_code")
    var storeCode: String,
    @SerializedName("shipping_address_id")
    var shippingAddressId: Int,
    @SerializedName("billing_address_id")
    var billingAddressId: Int,
    @SerializedName("shipping_method_code")
    var shippingMethodCode: String?,
    @SerializedName("payment_method_code")
    var paymentMethodCode: String,
    @SerializedName("one_click_paypal")
    var oneClickPaypal: Boolean?,
    @SerializedName("use_shipping_credit")
    var useBelnoMex: Boolean,
    @SerializedName("free_prints")
    var freePrints: FreePrintsCheckout?,
    @SerializedName("subtotal_with_discount")
    var subtotalWithDiscount: Double
) {

    /**
     * platform and subscribeNewsletter sit outside the constructor, so every instance starts with
     * "mobile" and true; platform has no SerializedName, so Gson uses the field name as its key.
     */
    var platform = "mobile"

    @SerializedName("subscribe_newsletter")
    var subscribeNewsletter = true

}
