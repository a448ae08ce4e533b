/*
 * Sends a CleverTap picsart_enhance_completed event with the photo counts, the total time, a
 * per-photo average and an optional sku.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI

internal fun AnalyticsManager.trackEnhanceCompleted(
    success: Int,
    total: Int,
    timeTaken: Long,
    productSku: String?
) {

    // This reads like "3/5". The average below divides by 1000 and then by success, truncating at
    // each step, so 9500 and 3 give 3.
    val totalSuccess = "$success/$total"
    // No successful photos means there is no per-photo average
    val avgTimeTakenPerPhoto = if (success != 0) timeTaken / 1000 / success else 0L

    val enhanceCompleted = HashMap<String, Any?>()
    enhanceCompleted["total_photos"] = total
    enhanceCompleted["time_taken_to_complete"] = timeTaken
    enhanceCompleted["avg_time_taken_per_photo"] = avgTimeTakenPerPhoto
    enhanceCompleted["total_success"] = totalSuccess
    enhanceCompleted["sku"] = productSku
    CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("picsart_enhance_completed", enhanceCompleted)
}
