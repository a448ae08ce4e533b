/*
 * Reports a completed purchase to Firebase Analytics (GA4), AppsFlyer and CleverTap. It first
 * works out shared values from the checkout, cart and payment result: currency, subtotal, tax,
 * voucher codes, the chosen payment and delivery options, and the order id. Missing data becomes
 * an empty string, zero or the text "null". A missing checkout cart or order id is recorded to
 * Crashlytics as a non-fatal error, but tracking carries on. Each service is called inside its own
 * try block, so a failure in one is recorded and the next still runs.
 */
package com.ixritra.android.util

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.repository.ProductMenuRepository
import org.json.JSONArray
import org.json.JSONObject
import formatting.formatPrice
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Currency
import java.util.HashMap

suspend fun purchaseEventTracking(
    checkoutResult: Checkout?,
    itemFromCart: Cart?,
    paymentResult: PaymentAction?,
    analyticsManager: AnalyticsManager,
    storeName: String?,
    productMenuRepository: ProductMenuRepository
) {
    // Only records the problem and does not return, so every cart-derived value below falls back
    // to its default ("" currency, 0.0 value and tax).
    if (checkoutResult?.cart == null) {
        FirebaseCrashlytics.getInstance().recordException(Error(
            "checkoutResult must not have null values, current checkoutResult is ${checkoutResult.toString()}",
            Throwable("checkoutResult.Cart is null")
        ))
    }
    // Only an option flagged isSelected counts, so with none selected the payment id sent is "".
    val paymentMethod = checkoutResult?.payment?.paymentMethods?.firstOrNull { it.isSelected }
    // Unlike payment, an unselected delivery list falls back to its first option for the method
    // id.
    val shippingMethod = checkoutResult?.shipping?.deliveryOptions?.firstOrNull { it.isSelected }
        ?: checkoutResult?.shipping?.deliveryOptions?.firstOrNull()

    val currency = checkoutResult?.cart?.currencyCode ?: ""
    val value = checkoutResult?.cart?.subtotalWithDiscount ?: 0.0
    val tax = checkoutResult?.cart?.totalTax ?: 0.0
    // Collects non-empty voucher codes per cart item, joined with ", ", then joins the items the
    // same way, e.g. item A with "X", "Y" and item B with "Z" gives "X, Y, Z"; a null cart gives
    // "".
    val coupon = if (itemFromCart != null) itemFromCart.cartItems.filter { cartItem ->
        return@filter cartItem.discounts.size > 0
    }.map { cartItem ->
        return@map cartItem.discounts.filter { itemDiscount ->
            return@filter !itemDiscount.voucherCode.isNullOrEmpty()
        }.map { itemDiscount ->
            return@map itemDiscount.voucherCode ?: ""
        }.filterNotNull().joinToString { it }
    }.filterNotNull().joinToString { it } else ""
    // Shipping price only counts an explicitly selected delivery option
    val shipping = checkoutResult?.shipping?.deliveryOptions?.firstOrNull { it.isSelected }?.attributes?.total ?: 0.0
    val contentNames =
        itemFromCart?.cartItems?.joinToString(transform =
        {
            it.cartProductDetail?.productName ?: ""
        })
    // Product ids joined with ", ", where a missing id adds an empty entry; a null cart gives "".
    val itemsIds =
        itemFromCart?.cartItems?.joinToString(transform =
        {
            it.cartProductDetail?.productId ?: ""
        }) ?: ""
    val productsMap = JSONArray()
    // Builds the AppsFlyer af_content array, one JSON object per cart line.
    if (itemFromCart != null) itemFromCart.cartItems?.forEach {
        val productMap = JSONObject()
        productMap.put("id", it.cartProductDetail?.productId ?: "")
        // Android's JSONObject.put drops the key when the value is null, so a product with no
        // configs has no sku field.
        productMap.put("sku", it.cartProductDetail?.productConfigs?.firstOrNull())
        productMap.put("quantity", it.quantity)
        productMap.put("item_price", it.subTotalWithDiscount.toDouble())
        productsMap.put(productMap)
    }

    //purchase event need to get few more parameter
    val quantity = itemFromCart?.cartItems?.size ?: 0
    val paymentMethodValue = paymentMethod?.id ?: ""
    val shippingMethodValue = shippingMethod?.id ?: ""

    // The literal string "null" stands in for a missing order id, so every service still receives
    // a transaction id.
    val transactionId =
        if (paymentResult?.order?.id == null) {
            // Custom keys are set before recordException so the report carries the order context.
            FirebaseCrashlytics.getInstance().setCustomKey("currency", currency)
            FirebaseCrashlytics.getInstance()
                .setCustomKey("shipping_method", shippingMethodValue)
            FirebaseCrashlytics.getInstance().setCustomKey("payment_method", paymentMethodValue)
            FirebaseCrashlytics.getInstance().setCustomKey("content_id", itemsIds)
            FirebaseCrashlytics.getInstance().setCustomKey("quantity", quantity.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("content_type", "product")

            FirebaseCrashlytics.getInstance().recordException(Error(
                "TransactionId/OrderId should not be null/empty, transactionId/orderId is null",
                Throwable("transactionId/orderId is null")
            ))

            "null";
        } else {
            paymentResult?.order?.id
        }

    //GA4
    try {
        // GA4 purchase event built from the shared values; a thrown exception is recorded and does
        // not block the other services.
        val bundle = Bundle()
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value)
        bundle.putString(FirebaseAnalytics.Param.COUPON, coupon)
        bundle.putDouble(FirebaseAnalytics.Param.TAX, tax)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, shipping)
        FirebaseAnalytics.getInstance(analyticsManager.appContext)
            .logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    try {
        // A currency code that is not three characters is recorded first; Currency.getInstance
        // then throws for codes it does not know, and that exception is caught below.
        if (currency.length != 3) {
            FirebaseCrashlytics.getInstance().recordException(Error(
                "Currency should be 3 characters, current currency is $currency",
                Throwable("Currency is $currency")
            ))
            Currency.getInstance("MYR")
        } else {
            Currency.getInstance(currency)
        }
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
    //AppsFlyer
    try {
        // AppsFlyer receives the same order id as both receipt and order id.
        val eventValues: MutableMap<String, Any?> = HashMap()
        eventValues["af_currency"] = currency
        eventValues["af_revenue"] = value
        eventValues["af_content_id"] = itemsIds
        eventValues["af_content_type"] = "product"
        eventValues["af_content"] = productsMap
        eventValues["af_quantity"] = quantity
        eventValues["af_receipt_id"] = transactionId
        eventValues["af_order_id"] = transactionId
        eventValues["payment_method"] = paymentMethodValue
        eventValues["shipping_method"] = shippingMethodValue
        eventValues["shipping_price"] = shipping
        AppsFlyerLib.getInstance().logEvent(analyticsManager.appContext, "af_purchase", eventValues.toMap())
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    //CleverTap
    val eventPayload: HashMap<String, Any?> = HashMap()
    val items = ArrayList<HashMap<String, Any?>>()
    // Builds the CleverTap charged-event payload plus one map per cart line, using "null" text for
    // missing fields.
    try {
        eventPayload["currency"] = currency
        eventPayload["value"] = value
        eventPayload["order_no"] = transactionId
        eventPayload["payment_method"] = paymentMethodValue
        eventPayload["shipping_method"] = shippingMethodValue
        eventPayload["shipping_price"] = shipping
        if (itemFromCart != null) itemFromCart.cartItems?.forEach {
            val item = HashMap<String, Any?>()
            item["id"] = it.cartProductDetail?.productId ?: "null"
            item["sku"] = it.cartProductDetail?.productConfigs?.firstOrNull() ?: "null"
            item["product_name"] = it.cartProductDetail?.productName ?: "null"
            item["quantity"] = it.quantity
            item["price"] = it.subTotalWithDiscount.formatPrice("")
            item["promo_code"] = it.discounts.firstOrNull()?.voucherCode ?: "null"
            item["product_url"] =
                "shopapp://product?id=${it.cartProductDetail?.productId}"
            // Looks up the product family by familyId to get a thumbnail; with no familyId or no
            // stored family, the image url is "null".
            val productImageUrl =
                it.cartProductDetail?.familyId?.let { familyId ->
                    productMenuRepository.productMenuRoomDao.getProductFamily(familyId)
                }
            item["product_image_url"] = productImageUrl?.productFamilyThumbnail ?: "null"
            items.add(item)
        }
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        // An error while building items ends the function, so CleverTap gets no event, while GA4
        // and AppsFlyer have already been sent.
        return
    }

    try {
        // The charged event is pushed only if a default CleverTap instance is available.
        val cleverTap = CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)
        cleverTap?.let { cleverTap.pushChargedEvent(eventPayload, items) }
        eventPayload["totalamount"] = value.plus(shipping).toInt()
        eventPayload["store"] = storeName ?: "null"
        eventPayload["items"] = items as Any
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
