/*
 * Sends a CleverTap "view_product_family" event with the family id, the name and a web or native
 * type.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.room.model.ProductFamilyEntity
import unnamed.GeneralUtils

internal fun reportViewProductFamily(family: ProductFamilyEntity, manager: AnalyticsManager) {
    val familyId = family.id
    // Sends "web" when the family's platform is the web, otherwise "native".
    val type = if (family.platformType.equals("web", ignoreCase = true)) "web" else "native"

    val parameters = GeneralUtils.singletonStringMap("family_id", familyId) as HashMap<String, Any>
    // A missing display name is sent as the literal text "null" rather than being left out.
    parameters["family_name"] = family.displayName ?: "null"
    parameters["type"] = type

    CleverTapAPI.getDefaultInstance(manager.appContext, null)?.pushEvent("view_product_family", parameters)
}
