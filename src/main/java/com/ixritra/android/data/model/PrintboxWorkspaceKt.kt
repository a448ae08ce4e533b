/*
 * Derives geometry from workspace models: bleed totals, spine and slide widths in millimetres for
 * a page count, and box sizes in pixels at a given DPI. The slide width and both percentages start
 * from getDynamicSpineWidthInMM, so that result feeds all of them.
 */
@file:JvmName("PrintboxWorkspaceKt")

package com.ixritra.android.data.model

import java.util.Locale
import logging.Logger
import kotlin.math.roundToInt

/**
 * A missing bleed value adds 0, so top 3 and bottom 3 give 6.
 */
val PrintboxWorkspace.CoverWorkspace.verticalBleed: Float
    get() {
        var bleed = 0f
        bleedData?.topBleedInMM?.let {
            bleed += it.toFloat()
        }
        bleedData?.bottomBleedInMM?.let {
            bleed += it.toFloat()
        }
        return bleed
    }

/**
 * Doubles the trim width and adds spineWidthOffset, so a width of 150 and an offset of 10 give
 * 310. A null width is logged and leaves just the offset.
 */
val PrintboxWorkspace.CoverWorkspace.slideWidthForSpineWidthOffset: Float
    get() {
        var slideWidth = 0f
        workspaceTrimBox?.width?.let {
            slideWidth = (it * 2).toFloat()
        } ?: Logger.log("CoverWorkspace width is null")

        slideWidth += spineWidthOffset

        return slideWidth
    }

val PrintboxWorkspace.CoverWorkspace.isSpineDynamic: Boolean
    get() {
        return spineType?.lowercase(Locale.getDefault()) == "dynamic"
    }

val PrintboxWorkspace.isVerticalSplit: Boolean
    get() {
        return splitType?.lowercase(Locale.getDefault()) == "split_v"
    }

/**
 * Adds (pageCount - 1) page thicknesses only for a dynamic spine, so an offset of 2, a thickness
 * of 0.1 and 41 pages give 6.
 */
fun PrintboxWorkspace.CoverWorkspace.getDynamicSpineWidthInMM(pageCount: Int): Float {
    return if (isSpineDynamic) {
        spineWidthOffset + pageThickness * (pageCount - 1)
    } else {
        spineWidthOffset
    }
}

fun PrintboxWorkspace.CoverWorkspace.getDynamicSpineWidthPercentage(pageCount: Int): Float {
    val dynamicSlideWidthInMM = getDynamicSlideWidthInMM(pageCount)
    return getDynamicSpineWidthInMM(pageCount) / dynamicSlideWidthInMM
}

fun PrintboxWorkspace.CoverWorkspace.getDynamicSlideWidthInMM(pageCount: Int): Float {
    val spineWidthInMM = getDynamicSpineWidthInMM(pageCount)
    // The also block runs and logs only when the width is null.
    val trimmedCoverWidth = workspaceTrimBox?.width ?: 0f.also { Logger.log("CoverWorkspace width is null") }
    return spineWidthInMM + (trimmedCoverWidth * 2) // both cover sides plus the spine
}

fun PrintboxWorkspace.CoverWorkspace.getDynamicSlideWidthInPercentage(pageCount: Int): Float {
    val slideWidthInMM = getDynamicSlideWidthInMM(pageCount)
    val spineWidthInMM = getDynamicSpineWidthInMM(pageCount)
    val spineWidthPercentage = getDynamicSpineWidthPercentage(pageCount)
    return slideWidthInMM * spineWidthPercentage / spineWidthInMM
}

/**
 * Divides millimetres by 25.4/dpi millimetres per pixel and rounds, so 210 mm at 300 dpi gives
 * 2480.
 */
fun PrintboxWorkspace.Workspace.WorkspaceBox.getWidthAndHeightInPixels(dpi: Int): Pair<Double, Double> {
    val dotPerMM = 1 / dpi.toDouble() * 25.4

    val width = (width / dotPerMM).roundToInt().toDouble()
    val height = (height / dotPerMM).roundToInt().toDouble()

    return Pair(width, height)
}
