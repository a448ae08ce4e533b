/*
 * Reports a product view to AppsFlyer as "af_content_view" and to CleverTap as "view_content",
 * sending the same values under each service's own key names.
 */
package com.ixritra.android.util

import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.room.model.ProductFamilyEntity
import ci.ProductSizeEntity
import unnamed.GeneralUtils

/**
 * A null product still sends both events, with empty strings for currency, id, name and sku, and
 * 0.0 for the price.
 */
internal fun reportViewContent(product: ProductSizeEntity?, productFamily: ProductFamilyEntity, manager: AnalyticsManager) {
    val currency = product?.currency ?: ""
    val value = product?.unitPrice?.toDouble() ?: 0.0
    val id = product?.id ?: ""
    val name = product?.displayName ?: ""
    val sku = product?.attributeValueId ?: ""
    val familyId = productFamily.id ?: ""
    val familyName = productFamily.displayName ?: ""

    // The map from singletonStringMap is cast to HashMap so that the other AppsFlyer keys can be
    // added to it. toMap then passes a copy of it to logEvent.
    val appsFlyerParams =
        GeneralUtils.singletonStringMap("af_currency", currency) as HashMap<String, Any>

    appsFlyerParams["af_price"] = value
    appsFlyerParams["af_content_id"] = id
    appsFlyerParams["af_content"] = name
    appsFlyerParams["af_content_type"] = "product"
    appsFlyerParams["sku"] = sku
    appsFlyerParams["family_id"] = familyId
    appsFlyerParams["family_name"] = familyName

    AppsFlyerLib.getInstance().logEvent(
        manager.appContext,
        "af_content_view",
        appsFlyerParams.toMap()
    )

    val cleverTapParams = HashMap<String, Any>()

    cleverTapParams["currency"] = currency
    cleverTapParams["value"] = value
    cleverTapParams["product_id"] = id
    cleverTapParams["sku"] = sku
    cleverTapParams["content_name"] = name

    cleverTapParams["family_id"] = familyId
    cleverTapParams["family_name"] = familyName

    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("view_content", cleverTapParams)
}
