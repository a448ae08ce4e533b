/*
 * Pushes a CleverTap "auto_crop_completed" event that records whether the project was new or
 * updated, the photo count, the time taken and the product sku.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.data.model.Project
import unnamed.GeneralUtils

internal fun autoCropCompletedEvent(isNewProject: Boolean, ixritraProject: Project, totalPhotos: Int, timeTaken: Long, analyticsManager: AnalyticsManager) {
    
    val projectType = if (isNewProject) "new_project" else "update_project"
    
    val sku = GeneralUtils.getProductSize(ixritraProject)?.valueId ?: ""
    // The single-entry map from GeneralUtils is cast to HashMap so the remaining keys can be
    // added; sku is "" when no product size is found.
    val propsObject = GeneralUtils.singletonStringMap("from", projectType) as HashMap<String, Any>
    propsObject["total_photos"] = totalPhotos
    propsObject["time_taken"] = timeTaken
    propsObject["sku"] = sku
    
    CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)
        ?.pushEvent("auto_crop_completed", propsObject)
}
