/*
 * Builds a remove_from_cart attribute map from the cart and the removed item and pushes it to the
 * default CleverTap instance. The product thumbnail comes from a repository DAO lookup by family
 * id, inside this suspend function.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.repository.ProductMenuRepository
import formatting.formatPrice

suspend fun reportRemoveItemFromCartEvent(
    cart: Cart?,
    item: CartItem,
    analyticsManager: AnalyticsManager,
    productMenuRepository: ProductMenuRepository
) {
    val eventMap = HashMap<String, Any>().apply {
        // A missing value is sent as the literal string "null" rather than left out, so every key
        // is present.
        put("currency", cart?.currencyCode ?: "null")
        put("value", item.subTotal.formatPrice(""))
        put("product_id", item.cartProductDetail?.productId ?: "null")
        put("sku", item.cartProductDetail?.productConfigs?.firstOrNull() ?: "null")
        put("product_name", item.cartProductDetail?.productName ?: "null")
        put("family_id", item.cartProductDetail?.familyId ?: "null")
        put("family_name", item.cartProductDetail?.familyName ?: "null")
        // The product id is interpolated directly, so a missing id yields the text id=null.
        put("product_url", "pbww://product?id=${item.cartProductDetail?.productId}")
        // The DAO is queried only when familyId is non-null; a missing family or thumbnail also
        // falls back to "null".
        put("product_image_url", item.cartProductDetail?.familyId?.let {
            productMenuRepository.productMenuRoomDao.getProductFamily(
                it
            )
        }?.productFamilyThumbnail ?: "null")
    }
    // Without a default CleverTap instance the event is silently dropped.
    CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)?.pushEvent(
        "remove_from_cart",
        eventMap
    )
}
