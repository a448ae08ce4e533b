/*
 * Reports an add-to-cart for one project to Firebase Analytics, AppsFlyer and CleverTap. It finds
 * the project's cart item and works out the product, price, currency, template and upsell values
 * once. It then builds a separate payload for each service, using that service's own key names and
 * value types. For web products, every payload leaves out the product id, sku and name keys.
 */
package com.ixritra.android.util

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.InstagramPhoto
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.facebook.FacebookPhoto
import com.ixritra.android.data.model.getAllPhotos
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.data.model.isWebProduct
import formatting.formatPrice
import org.json.JSONArray
import org.json.JSONObject
import unnamed.GeneralUtils

internal fun addToCartEvent(cart: Cart, project: Project, upsell: Upsell?, analyticsManager: AnalyticsManager) {
    // Only reported when exactly one cart item belongs to the project
    val addedCartItem = cart.cartItems.singleOrNull { it.projectId == project.id }
    // If no item matches, or two or more items belong to the project, singleOrNull gives null and
    // no service receives an event.
    if (addedCartItem != null) {
        val familyCategory = project.printboxProject.productFamily.displayName
        // Each getProductSize lookup can return null; name and sku then stay null, while id falls
        // back to "".
        val name = GeneralUtils.getProductSize(project)?.displayName
        val sku = GeneralUtils.getProductSize(project)?.valueId
        // value is the line subtotal and price is the unit price, both formatted as strings;
        // unitPrice keeps the unit price as a Double for AppsFlyer.
        val value = addedCartItem.subTotal.formatPrice("")
        val price = addedCartItem.unitPrice.formatPrice("")
        val unitPrice = addedCartItem.unitPrice.toDouble()
        val id = GeneralUtils.getProductSize(project)?.productId ?: ""
        // template reads the "theme" attribute of the family's first product size, whichever size
        // was chosen, and is "" if the list, its attributes or the key are missing.
        val template = project.printboxProject.productFamily.productSizes?.firstOrNull()?.attributeValues?.get("theme") ?: ""
        val currency = cart.currencyCode ?: ""
        val upsellOption = upsell?.content?.name ?: ""
        
        // Besides being reported, the web-product check decides below whether product id, sku and
        // name go into each payload.
        val type = if (project.printboxProject.productFamily.isWebProduct) "web" else "native"
        val context = analyticsManager.appContext
        // If cartProductDetail or its productId is null, string interpolation writes the text
        // "null" into the id parameter.
        val path = "pbww://product?id=${addedCartItem.cartProductDetail?.productId}"
        // One-element product list sent as AppsFlyer's af_content; item_price carries the line
        // subtotal as a Double.
        val productJSONObject = JSONObject()
            .put("id", id)
            .put("sku", sku)
            .put("quantity", addedCartItem.quantity)
            .put("item_price", addedCartItem.subTotal.toDouble())
        
        val productArray = JSONArray()
        productArray.put(productJSONObject)
        
        val familyId = project.printboxProject.productFamily.id
        val familyName = project.printboxProject.productFamily.displayName
        
        /**----------------------------------------------------------------------
         * Firebase...
         *----------------------------------------------------------------------*/
        
        val bundle = Bundle()
        bundle.putString("item_category", familyCategory)
        if (!project.printboxProject.productFamily.isWebProduct) {
            bundle.putString("item_id", sku)
            bundle.putString("item_name", name)
        }
        bundle.putString("value", value)
        bundle.putString("price", price)
        bundle.putString("currency", currency)
        bundle.putString("type", type)
        bundle.putString("template", template)
        bundle.putString("upsell_option", upsellOption)
        // Every value goes into the bundle as a string, so Firebase receives the amounts in their
        // formatted form.
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
        
        /**----------------------------------------------------------------------
         * Photo counts per source (currently not reported)
         *----------------------------------------------------------------------*/
        
        val photos = project.getAllPhotos()
        
        val phonePhotos = photos.filterIsInstance(PhonePhoto::class.java).size
        val gramPhotos = photos.filterIsInstance(InstagramPhoto::class.java).size
        val googlePhotos = photos.filterIsInstance(GooglePhoto::class.java).size
        val p5Photos = photos.filterIsInstance(FacebookPhoto::class.java).size
        
        /**----------------------------------------------------------------------
         * ...Appsflyer
         *----------------------------------------------------------------------*/
        
        val af_map = HashMap<String, Any?>()
        af_map["af_currency"] = currency
        // AppsFlyer gets the unit price as a number, unlike the formatted strings sent to Firebase
        // and CleverTap.
        af_map["af_price"] = unitPrice
        if (!project.printboxProject.productFamily.isWebProduct) {
            af_map["af_content_id"] = id
            af_map["sku"] = sku
        }
        af_map["af_content_type"] = "product"
        af_map["af_content"] = productArray
        af_map["family_id"] = familyId
        af_map["family_name"] = familyName
        af_map["type"] = type
        af_map["template"] = template
        af_map["upsell_option"] = upsellOption
        // toMap hands logEvent a read-only copy of the map.
        AppsFlyerLib.getInstance().logEvent(context, "af_add_to_cart", af_map.toMap())
        
        /**----------------------------------------------------------------------
         * ...and CleverTap
         *----------------------------------------------------------------------*/
        
        val ctProperties = HashMap<String, Any?>()
        ctProperties["template"] = template
        ctProperties["currency"] = currency
        ctProperties["value"] = value
        if (!project.printboxProject.productFamily.isWebProduct) {
            ctProperties["product_id"] = id
            // The CleverTap payload replaces a missing name, sku, thumbnail, family id or family
            // name with the text "null", while the AppsFlyer map keeps real nulls.
            ctProperties["product_name"] = name ?: "null"
            ctProperties["sku"] = sku ?: "null"
        }
        ctProperties["product_url"] = path
        val productFamilyThumbnail = project.printboxProject.productFamily.productFamilyThumbnail ?: "null"
        ctProperties["product_image_url"] = productFamilyThumbnail
        ctProperties["family_id"] = familyId ?: "null"
        ctProperties["family_name"] = familyName ?: "null"
        ctProperties["type"] = type
        ctProperties["upsell_option"] = upsellOption
        
        // getDefaultInstance returns a nullable instance; when it is null, the safe call skips the
        // CleverTap push without error.
        CleverTapAPI.getDefaultInstance(context, null)
            ?.pushEvent("add_to_cart", ctProperties)
    }
}
