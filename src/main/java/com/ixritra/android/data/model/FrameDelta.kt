/*
 * Carries integer cap insets, a float frame rectangle and the scaled image size together.
 */
package com.ixritra.android.data.model

import android.graphics.Rect
import android.graphics.RectF

data class FrameDelta(
    val capInsetRect: Rect,
    val frameRect: RectF,
    val scaledImageSize: Size
)
