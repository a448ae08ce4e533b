/*
 * Sends a CleverTap picsart_enhance_stopall event with the total and processed photo counts,
 * skipped without a default instance.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

internal fun AnalyticsManager.trackEnhanceStopAll(totalPhotos: Int, processedPhotos: Int) {

    val analyticsData = HashMap<String, Any>()
    analyticsData["total_photos"] = totalPhotos
    analyticsData["processed_photos"] = processedPhotos
    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("picsart_enhance_stopall", analyticsData)
}
