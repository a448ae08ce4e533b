/*
 * Compares component rectangles within a tolerance and turns pixel RectF bounds into page-relative
 * ComponentRect values.
 */
@file:JvmName("ComponentRectKt")

package com.ixritra.android.data.model

import android.graphics.RectF
import kotlin.math.abs

fun ComponentRect.matches(x: Float, y: Float, width: Float, height: Float): Boolean {
    // Every field must differ by less than 0.0001; aspectRatio is not compared.
    return abs(this.x - x) < 0.0001 && abs(this.y - y) < 0.0001 && abs(this.width - width) < 0.0001 && abs(this.height - height) < 0.0001
}

fun RectF.toComponentRect(pageWidth: Float, pageHeight: Float, spine: Spine? = null): ComponentRect {
    val x = left / pageWidth
    val y = top / pageHeight
    val width = width() / pageWidth
    val height = height() / pageHeight
    // Multiplying back gives the rect's pixel width and height; a spine shifts only x, by half its
    // width.
    val aspectRatio = (pageWidth * width) to (pageHeight * height)
    return ComponentRect(
            x = if (spine != null) x + (spine.width / 2) else x,
            y = y,
            width = width,
            height = height,
            aspectRatio = aspectRatio
    )
}
