/*
 * Pushes a CleverTap "auto_crop_stopall" event with the total and processed photo counts passed
 * in; it is skipped when no default CleverTap instance exists.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

internal fun autoCropCancelledEvent(totalPhotos: Int, processedPhotos: Int, analyticsManager: AnalyticsManager) {
    val propsObject = HashMap<String, Any?>()
    propsObject["total_photos"] = totalPhotos
    propsObject["processed_photos"] = processedPhotos
    
    CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)
        ?.pushEvent("auto_crop_stopall", propsObject)
}
