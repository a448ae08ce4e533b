@file:JvmName("AssetFrameDataKt")

package com.ixritra.android.data.model

import android.graphics.RectF

/**
 * Maps x, y, width and height straight to left, top, right and bottom. For example, x=10 and
 * width=50 gives left 10 and right 50.
 */
fun AssetFrameData.toRect(): RectF {
    val rectF = RectF()
    rectF.apply {
        left = x
        top = y
        right = width
        bottom = height
    }
    return rectF
}
