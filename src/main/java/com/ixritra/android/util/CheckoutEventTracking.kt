/*
 * Reports the start of checkout for one cart to three analytics services: Firebase gets
 * begin_checkout, AppsFlyer gets af_initiated_checkout and CleverTap gets begin_checkout. Every
 * value is derived once from the cart and shared by the payloads, so all three see the same
 * currency and discounted subtotal. A CleverTap send is skipped when no default instance exists.
 */
package com.ixritra.android.util

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.Cart
import formatting.formatPrice
import org.json.JSONArray
import org.json.JSONObject

internal fun AnalyticsManager.trackCheckoutEvent(cart: Cart) {
    val total = cart.subTotalWithDiscount.formatPrice("")
    val currency = cart.currencyCode ?: ""
    val cartItems = cart.cartItems
    // Codes are deduplicated within each item and joined with ", ". The per-item strings are then
    // deduplicated as whole strings, so items [X, X] and [X] give "X", but [X, Y] and [Y] give "X,
    // Y, Y".
    val couponCodes = cartItems.filter { it.discounts.size > 0 }
        .map { it.discounts.filter { !it.voucherCode.isNullOrEmpty() }.map { it.voucherCode ?: "" }
            .distinct().joinToString { VoucherCodeSelector(it) }
        }.distinct().joinToString { VoucherCodeIdentity(it) }
    val productPrice = cart.subTotalWithDiscount.toDouble()
    val productName = cartItems.joinToString { CartItemName(it) }
    val productId = cartItems.joinToString { CartItemId(it) }
    var productData = JSONArray()
    for (cartItem in cartItems) {
        var products = JSONObject()
        products.put("id", cartItem.cartProductDetail?.productId ?: "")
        // If the first config is null, the sku key is left out, because JSONObject drops a key
        // that is put with null.
        products.put("sku", cartItem.cartProductDetail?.productConfigs?.firstOrNull())
        products.put("quantity", cartItem.quantity)
        products.put("item_price", cartItem.subTotalWithDiscount.toDouble())
        productData.put(products)
    }
    // This counts line items, not the sum of their quantities, so an empty cart sends 0 with an
    // empty product array.
    val quantity = cartItems.size
    val fbAnalyticsBundle = Bundle()
    fbAnalyticsBundle.putString("value", total)
    fbAnalyticsBundle.putString("coupon", couponCodes)
    fbAnalyticsBundle.putString("currency", currency)
    FirebaseAnalytics.getInstance(appContext).logEvent("begin_checkout", fbAnalyticsBundle)

    val afEventValues = HashMap<String, Any>()
    afEventValues["af_currency"] = currency
    afEventValues["af_price"] = productPrice
    afEventValues["af_content_id"] = productId
    afEventValues["af_content"] = productData
    afEventValues["af_quantity"] = quantity
    AppsFlyerLib.getInstance().logEvent(appContext, "af_initiated_checkout", afEventValues.toMap())
    val clevertapInitiatedCheckout = HashMap<String, Any>()
    clevertapInitiatedCheckout["currency"] = currency
    clevertapInitiatedCheckout["value"] = productPrice

    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("begin_checkout", clevertapInitiatedCheckout)
}
