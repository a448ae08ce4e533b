/*
 * Serializable feature settings; only changePreset and changeTemplate lack defaults, and omitted
 * fields become null except autoCrop false, autoCropResizeComponent true and overviewSlideOffset
 * 0.
 */
package com.ixritra.android.data.model

import java.io.Serializable

 data class Feature(
    val changePreset: Boolean,
    val changeTemplate: Boolean,
    val overviewSlidesPerRow: Int? = null,
    val slideQuantityAdjustment: Boolean? = null,
    val preRotateLandscapeImage: Boolean? = null,
    val componentTapMode: String? = null,
    val autoCrop:Boolean=false,
    val autoCropResizeComponent:Boolean? = true,
    val overviewSlideOffset: Int = 0
):Serializable
