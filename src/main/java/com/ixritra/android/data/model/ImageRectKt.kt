/*
 * Turns a crop's origin and size into RectF edge coordinates.
 */
@file:JvmName("ImageRectKt")

package com.ixritra.android.data.model

import android.graphics.RectF

fun ImageRect.toRectF(): RectF {
    return RectF(x, y, (width + x).toFloat(), (height + y).toFloat())
}
