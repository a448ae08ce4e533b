/*
 * Scales a Spine's slide dimensions to a target width to size cover pages and slides, and moves
 * its x offset between back and front layouts.
 */
@file:JvmName("SpineKt")

package com.ixritra.android.data.model

import kotlin.math.ceil

/**
 * Halving the slide width doubles the height ratio, while the width cancels back to the target:
 * slide (200, 100) at target 50 gives (50, 50), and a zero slide width yields NaN.
 */
fun Spine.generateCoverFrontPageDimensions(
    widthInMillimeters: Float
) : Pair<Float, Float> {
    val slideWidth: Float = ((this.getSlideWidthInMM() / 2))
    val slideHeight: Float = ((this.getSlideHeightInMM() * widthInMillimeters) / slideWidth)

    val frontCoverPageWidth: Float = ((slideWidth * widthInMillimeters) / slideWidth)

    return Pair(frontCoverPageWidth, slideHeight)
}

fun Spine.generateCoverBackPageDimensions(
    widthInMillimeters: Float
) : Pair<Float, Float> {
    val slideWidth: Float = ((this.getSlideWidthInMM() / 2))
    val slideHeight: Float = ((this.getSlideHeightInMM() * widthInMillimeters) / slideWidth)

    // Rounds the same cancelled width up, so a target of 50.2 becomes 51.
    val backCoverPageWidth: Float = ceil((slideWidth * widthInMillimeters) / slideWidth)

    return Pair(backCoverPageWidth, slideHeight)
}

/**
 * Uses the full slide width here, so slide (200, 100) at target 50 gives (50, 25).
 */
fun Spine.generateCoverSlideDimensions(
    widthInMillimeters: Float
) : Pair<Float, Float> {
    val slideWidth: Float = ((this.getSlideWidthInMM()))
    val slideHeight: Float = ((this.getSlideHeightInMM() * widthInMillimeters) / slideWidth)

    return Pair(widthInMillimeters, slideHeight)
}

fun Spine.getSlideWidthInMM() : Float {
    return this.slideDimensions.first
}

fun Spine.getSlideHeightInMM() : Float {
    return this.slideDimensions.second
}

/**
 * Each call doubles x again, so calling it twice quadruples the original offset.
 */
fun Spine.toBackPageConfig(): Unit {
    this.x = this.x * 2
}

fun Spine.toFrontPageConfig(): Unit {
    this.x = 0F
}

/** The front page's size for a parent of [parentSize] (see [Spine.generateCoverFrontPageDimensions]). */
fun generateCoverFrontPageDimensions(spine: Spine, parentSize: Int): Pair<Float, Float> =
    spine.generateCoverFrontPageDimensions(parentSize.toFloat())

/** The back page's size for a parent of [parentSize] (see [Spine.generateCoverBackPageDimensions]). */
fun generateCoverBackPageDimensions(spine: Spine, parentSize: Int): Pair<Float, Float> =
    spine.generateCoverBackPageDimensions(parentSize.toFloat())
