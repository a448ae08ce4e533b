/*
 * Reports the chosen auto-crop option to CleverTap as "auto_crop_try_dialog", mapping ALWAYS,
 * ASK_EVERY_TIME and NEVER to "on", "ask" and "off" under the "option" key.
 */
package com.ixritra.android.util

import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCropOptions
import unnamed.GeneralUtils

internal fun autoCropDialogOptionSelectedEvent(option: AutoCropOptions, analyticsManager: AnalyticsManager) {
    // The when expression must cover every enum value, so a new option fails to compile until it
    // gets a string here.
    val optionString = when (option) {
        AutoCropOptions.ALWAYS -> "on"
        AutoCropOptions.ASK_EVERY_TIME -> "ask"
        AutoCropOptions.NEVER -> "off"
    }
    val propsObject = GeneralUtils.singletonStringMap("option", optionString)
    
    CleverTapAPI.getDefaultInstance(analyticsManager.appContext, null)
        ?.pushEvent("auto_crop_try_dialog", propsObject)
}
