/*
 * Groups a frame's color with its thickness and rebate, which the pixel helpers below convert.
 */
package com.ixritra.android.data.model

data class Frame(
    val frameColor: FrameColor,
    val frameThickness: Float,
    val frameRebate: Float
)
