/*
 * Converts a Frame's thickness into pixels by scaling sizePx by thickness over scale plus twice
 * the thickness; JvmName sets the Java class name.
 */
@file:JvmName("FrameColorKt")

package com.ixritra.android.data.model

fun Frame.getFrameThicknessInPx(sizePx: Int, scale: Float): Int {
    // For example, sizePx 1000, thickness 10 and scale 80 give 1000*10/100 = 100.
    return ((sizePx * frameThickness) / (scale + frameThickness + frameThickness)).toInt()
}

fun Frame.getTotalFrameThicknessWithoutRebateInPx(
    sizePx: Int,
    scale: Float
): Int {
    val frameMainThickness = frameThickness - frameRebate
    // The rebate is subtracted first and the result is truncated before doubling, so thickness 10,
    // rebate 2 gives 83*2 = 166.
    return ((sizePx * frameMainThickness) / (scale + frameMainThickness + frameMainThickness)).toInt() * 2
}
