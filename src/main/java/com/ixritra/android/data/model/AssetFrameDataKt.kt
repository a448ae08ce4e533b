@file:JvmName("AssetFrameDataKt")

package com.ixritra.android.data.model

import android.graphics.RectF

/**
 * Maps x, y, width and height to left, top, right and bottom. For example, x=10 and
 * width=50 gives left 10 and right 60.
 */
fun AssetFrameData.toRect(): RectF {
    val rectF = RectF()
    rectF.apply {
        left = x
        top = y
        right = x + width
        bottom = y + height
    }
    return rectF
}
