/*
 * Builds an "order" event from a cart and a submitted order body and sends it to AppsFlyer and
 * CleverTap, all on the IO dispatcher. Nothing is sent when the cart is null. The AppsFlyer event
 * carries the currency, the price, the joined product ids and a JSON array with each item's id,
 * SKU, quantity and unit price. CleverTap gets only the currency, value, payment method and
 * shipping method.
 */
package com.ixritra.android.util

import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.SubmitOrderRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun reportOrderNowAnalytics(
        cart: Cart?,
        submitOrderRequestBody: SubmitOrderRequestBody,
        analyticsManager: AnalyticsManager,
    ) {
        // The SDK calls run on the IO dispatcher, so the caller's thread is not held up by them.
        withContext(Dispatchers.IO) {
            cart?.let { nonNullCart ->
                val currency = nonNullCart.currencyCode ?: ""
                // The reported price is the cart subtotal after discount, not a sum of the item
                // prices.
                val price = nonNullCart.subTotalWithDiscount.toDouble()

                val contentNames =
                    nonNullCart.cartItems
                        .joinToString(transform = ::ReportOrderNowContentNames)
                // The ids are joined with the default ", " separator, so ids A and B give "A, B".
                // An item without an id adds an empty entry.
                val contentIds =
                    nonNullCart.cartItems
                        .joinToString(transform = ::ReportOrderNowContentIds)

                var jsonArray = JSONArray()
                for (cartItem in nonNullCart.cartItems) {
                    jsonArray.put(
                        JSONObject().apply {
                            put("id", cartItem.cartProductDetail?.productId ?: "")
                            // The SKU is the first product config. With no configs the value is
                            // null, and Android's JSONObject then leaves the key out.
                            put("sku", cartItem.cartProductDetail?.productConfigs?.firstOrNull())
                            put("quantity", cartItem.quantity)
                            put("item_price", cartItem.unitPrice.toDouble())
                        },
                    )
                }
                // This counts line items, not units: two lines of 3 units each give 2.
                val quantity = nonNullCart.cartItems.size
                val paymentMethod = submitOrderRequestBody.paymentMethodCode
                val shippingType = submitOrderRequestBody.shippingMethodCode ?: ""

                AppsFlyerLib.getInstance().logEvent(
                    analyticsManager.appContext, "order",
                    hashMapOf<String, Any?>(
                        "af_currency" to currency,
                        "af_price" to price,
                        "af_content_id" to contentIds,
                        "af_content_type" to "product",
                        "af_content" to jsonArray,
                        "af_quantity" to quantity,
                        "payment_method" to paymentMethod,
                        "shipping_method" to shippingType,
                    ).toMap(),
                )

                // getDefaultInstance may return null, and then the CleverTap event is skipped.
                CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.pushEvent(
                    "order",
                    HashMap<String, Any?>().apply {
                        put("currency", currency)
                        put("value", price)
                        put("payment_method", paymentMethod)
                        put("shipping_method", shippingType)
                    },
                )
            }
        }
    }
