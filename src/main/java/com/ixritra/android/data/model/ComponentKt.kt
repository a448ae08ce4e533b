/*
 * Extension helpers read and rewrite a Component's normalized position and size. Caption text
 * moves through CalendarLabelComponent instances. Other helpers split components at x = 0.5 into
 * left and right halves and convert between single-page and two-page slide coordinates. The rest
 * recompute x and width of cover components from named horizontal edges and millimetre sizes of a
 * CoverWorkspace. Centring uses the width already stored on the component, so the width should be
 * recalculated before it.
 */
@file:JvmName("ComponentKt")

package com.ixritra.android.data.model

import logging.Logger
import java.util.Locale

/**
 * Month labels fill the first element and other calendar labels fill the second. The last matching
 * label wins and null text reads as an empty string, so a list with no labels yields two empty
 * strings.
 */
fun List<Component>.getCaptionText(): Pair<String, String> {
    var leftSide = ""
    var rightSide = ""

    this.forEach {
        if (it is CalendarLabelComponent) {
            if (it.isMonthLabel) {
                leftSide = it.text ?: ""
            } else {
                rightSide = it.text ?: ""
            }
        }
    }

    return Pair(leftSide, rightSide)
}

fun List<Component>.setCaptionText(caption: Pair<String, String>?) {
    this.forEach {
        if (it is CalendarLabelComponent) {
            // A null caption leaves every label untouched; otherwise each label receives the same
            // whole pair.
            caption?.let { c -> it.setCaption(c) }
        }
    }
}

fun Component.createComponentOriginalRect() {
    // Only the first geometry is recorded; later calls keep it even if x, y or size changed, and
    // no aspect ratio is stored.
    this.originalRect ?: run {
        this.originalRect = ComponentRect(
            this.x,
            this.y,
            this.width,
            this.height,
            null
        )
    }
}

fun Component.isLeftSide() = this.x < 0.5

/**
 * A component at exactly x = 0.5 counts as right side, consistent with isLeftSide.
 */
fun List<Component>.leftSideComponents() = this.filter { c -> c.x < 0.5 }.toList()

fun List<Component>.rightSideComponents() = this.filter { c -> c.x >= 0.5 }.toList()

/**
 * Names are compared in lowercase under the default locale and the first match wins; a missing
 * edge dimension gives null.
 */
fun Component.getCenterHorizontalEdge(): HorizontalEdge? =
    this.edgeDimension?.horizontalEdges?.firstOrNull { it.name?.lowercase(Locale.getDefault()) == "hcenter" }

fun Component.getLeftHorizontalEdge(): HorizontalEdge? =
    this.edgeDimension?.horizontalEdges?.firstOrNull { it.name?.lowercase(Locale.getDefault()) == "left" }

fun Component.getWidthHorizontalEdge(): HorizontalEdge? =
    this.edgeDimension?.horizontalEdges?.firstOrNull { it.name?.lowercase(Locale.getDefault()) == "width" }

fun Component.recalculateComponentXRelativeToEdgeDimension(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    totalPageCount: Int
) {
    this.getLeftHorizontalEdge()?.let {
        // The work is done in millimetres and then divided by the slide width. With trim 200,
        // spine 10, slide 410 and a left edge of 0.1, left is 20, so a right-half component gets
        // 230/410 ≈ 0.56 and a left-half one gets 20/410 ≈ 0.05. A missing trim box counts as 0.
        val trimWidth = coverWorkspace.workspaceTrimBox?.width ?: 0F
        val spineWidth = coverWorkspace.getDynamicSpineWidthInMM(totalPageCount)
        val slideWidth = coverWorkspace.getDynamicSlideWidthInMM(totalPageCount)
        val left = it.getEdgeValueInPercentage() * trimWidth

        // Components on the right half are placed past the left trim width and the spine
        this.x = (if (this.x >= 0.5) left + (trimWidth + spineWidth) else left) / slideWidth
    }
}

fun Component.recalculateComponentWidthRelativeToEdgeDimension(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    totalPageCount: Int
) {
    this.getWidthHorizontalEdge()?.let {
        val trimWidth = coverWorkspace.workspaceTrimBox?.width ?: 0F
        val bleedRightWidth = if (it.isBleedBox()) coverWorkspace.bleedData?.rightBleedInMM ?: 0F else 0F
        // Percentage widths scale the trim width, and they include the right bleed only for
        // bleed-box edges; for example, 0.5 of 200 plus a bleed of 3 gives 101.5.
        val widthInMM = if (it.isUnitPercentage()) {
            it.getEdgeValueInPercentage() * (trimWidth + bleedRightWidth)
        } else {
            it.getEdgeValueInPercentage()
        }

        this.width = widthInMM / coverWorkspace.getDynamicSlideWidthInMM(totalPageCount)
    }
}

fun Component.recalculateLandscapeComponentWidthRelativeToEdgeDimension(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    totalPageCount: Int = 12
) {
    val trimWidth = coverWorkspace.workspaceTrimBox?.width ?: run {
        Logger.log("CoverWorkspace width is null")
        0F
    }
    // No bleed is added, so the width is exactly the trim width in slide units.
    val bleedRightWidth = 0F

    this.width = (trimWidth + bleedRightWidth) / coverWorkspace.getDynamicSlideWidthInMM(totalPageCount)
}

fun Component.recalculateComponentXForCenterRelativeToEdgeDimension(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    totalPageCount: Int
) {
    this.getCenterHorizontalEdge()?.let {
        val spineCenter = (coverWorkspace.workspaceTrimBox?.width ?: 0F) / 2
        val slideWidth = coverWorkspace.getDynamicSlideWidthInMM(totalPageCount)

        // With trim 200, width 0.2 and slide 400, this gives (100 − 40) / 400 = 0.15.
        this.x = (spineCenter - (this.width * slideWidth) / 2) / slideWidth
    }
}

fun Component.recalculateComponentWidthRelativeToMM(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    totalPageCount: Int
) {
    // The first width is kept, so repeated calls scale from it instead of compounding.
    if (this.originalWidth == null) {
        this.originalWidth = this.width
    }

    val edgeWidthInnerMM = coverWorkspace.bleedData?.edgeWidthInnerMM ?: 0F

    val totalWidthInMM = coverWorkspace.slideWidthForSpineWidthOffset + edgeWidthInnerMM
    val slideWidth = coverWorkspace.getDynamicSlideWidthInMM(totalPageCount)

    // For example, originalWidth 0.5, total 300 and slide 600 give 0.25.
    this.width =
        (this.originalWidth!! * totalWidthInMM) /
                slideWidth
}

fun Component.convertLeftPageComponentToSlideComponent() {
    // Left pages fill the slide's first half, so position and width both halve.
    this.width /= 2
    this.x /= 2
}

fun Component.convertRightPageComponentToSlideComponent() {
    val halfX = this.x / 2
    // This equals x / 2 + 0.5, so page x 0.4 becomes slide x 0.7;
    // convertSlideComponentToRightPageComponent maps it back to 0.4.
    val newSlideX = this.x + .5F - halfX

    this.width /= 2
    this.x = newSlideX
}

fun Component.convertSlideComponentToLeftPageComponent() {
    this.x *= 2
    this.width *= 2
}

fun Component.convertSlideComponentToRightPageComponent() {
    this.x = (this.x - .5F) * 2
    this.width *= 2
}

fun Component.isThemePhoto(): Boolean {
    return this.fileData?.repository == "themePhoto"
}

fun Component.removeBleed() {
    // Width, height, x and y are each clamped into 0..1 separately, so x plus width can still
    // exceed 1.
    if (this.width > 1) {
        this.width = 1F
    }

    if (this.height > 1) {
        this.height = 1F
    }

    if (this.width < 0) {
        this.width = 0F
    }

    if (this.height < 0) {
        this.height = 0F
    }

    if (this.x > 1) {
        this.x = 1F
    }

    if (this.y > 1) {
        this.y = 1F
    }

    if (this.x < 0) {
        this.x = 0F
    }

    if (this.y < 0) {
        this.y = 0F
    }
}

/** The same, called with the components first as the calendar editors do. */
@JvmName("setCaptionTextOf")
fun setCaptionText(components: List<Component>, caption: Pair<String, String>?) = components.setCaptionText(caption)
