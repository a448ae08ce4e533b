@file:JvmName("SlideKt")

package com.ixritra.android.data.model


/**
 * Return all slide's textComponents
 */
val Slide.textTypeComponents: List<TextComponent>
    get() = components.mapNotNull { component -> component as? TextComponent }

/**
 * Return the photos of all slide's non-theme imageComponents
 */
val Slide.userPhotos: List<Photo>
    get() = nonThemeImageTypeComponents.mapNotNull { it.photo }

/**
 * Return the components sorted from topLeft to rightBottom
 */
fun List<ImageComponent>.sortComponentsTopLeftToBottomRight(): List<ImageComponent> =
    sortedWith(compareBy({ it.y }, { it.x }))

/**
 * Return all slide's images
 */
val Slide.photos: List<Photo>
    get() = imageTypeComponents.mapNotNull { it.photo }

/**
 * Return true if all slide's non-theme imageComponents contain photo
 */
fun Slide.allComponentHasPhotos(): Boolean = this.nonThemeImageTypeComponents.allComponentsHavePhotos()

/**
 * Get the number of ImageComponentProps that are empty (no photos)
 *
 * @return The number of ImageComponentProps that are empty
 */
fun Slide.getEmptyComponentCount(): Int {
    // Counts only non-theme image components that have no photo; theme images never count as
    // empty.
    return this.getEmptyImageComponents().size
}

/**
 * Get all of the ImageComponentsProps without images
 * @return Empty ImageComponentProps in the Slide
 */
fun Slide.getEmptyImageComponents(): List<ImageComponent> {
    return this.nonThemeImageTypeComponents.filter { it.photo == null }
}

/**
 * Filter the slides from a list of slides where one or more ImageComponentProps are empty
 * @return The slides with one or more empty image components
 */
fun List<Slide>.filterWithEmptyImageComponents(): List<Slide> {
    return this.filter {
        !it.allComponentHasPhotos()
    }
}

/**
 * Find a slide in the list from a component ID
 *
 * @param componentId The id of the component to match
 * @return The first or null slide containing the given component
 */
fun List<Slide>.getSlideByComponentId(componentId: String): Slide? {
    // Returns the first slide in list order that holds the component, or null when none does.
    this.forEach { slide ->
        if (slide.components.any { it.id == componentId }) {
            return@getSlideByComponentId slide
        }
    }

    return null
}

/**
 * Builds a page from the right side components of this slide.
 *
 * @param pageNumber The number of the page in the book
 * @param spreadWidthInPx The width in pixels of the entire spread
 * @return A copy of the built Page
 */
fun Slide.parseToRightPage(pageNumber: Int, spreadWidthInPx: Int): Page {

    // Only the right-side components of the spread go into the page, and its dpi is fixed at 300
    // whatever the slide's editorDpi.
    val page = Page(components.rightSideComponents().toMutableList(), spreadWidthInPx)
    page.toPageConfiguration()

    page.position = pageNumber
    page.editorDpi = 300

    return page.deepCopy()
}

/** Builds a page from the left side components of this slide, as [parseToRightPage] does from the right side. */
fun Slide.parseToLeftPage(pageNumber: Int, spreadWidthInPx: Int): Page {
    val page = Page(components.leftSideComponents().toMutableList(), spreadWidthInPx)
    page.toPageConfiguration()
    page.position = pageNumber
    page.editorDpi = 300
    return page.deepCopy()
}

/**
 * This function adjusts the layout of cover slides to ensure that the x-coordinate and width
 * of their components are recalculated according to the cover workspace data.
 *
 * @param coverWorkspace data regarding the cover workspace.
 * @param isSwitchingLayout when true every slide is updated with edgeWidth, otherwise only the
 * first slide is updated with the number of slides.
 * @param edgeWidth the width of the edge to be accounted for in the resizing process.
 */
fun List<Slide>.recalculateCoverSlidesWidthAndX(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    isSwitchingLayout: Boolean = false,
    edgeWidth: Int,
) {
    if (isSwitchingLayout) {
        this.forEach { slide ->
            slide.updateCoverSlideComponentsRelativeToEdgeDimension(
                coverWorkspace = coverWorkspace,
                edgeWidth = edgeWidth
            )
        }
    } else {
        // Here the list size is passed as edgeWidth, so a list of 3 slides updates the first slide
        // with edgeWidth 3; other slides are untouched.
        this.firstOrNull()?.updateCoverSlideComponentsRelativeToEdgeDimension(
            coverWorkspace = coverWorkspace,
            edgeWidth = this.size
        )
    }
}

fun Slide.updateCoverSlideComponentsRelativeToEdgeDimension(
    coverWorkspace: PrintboxWorkspace.CoverWorkspace,
    edgeWidth: Int,
) {
    // Components whose personalizeId matches the ASPECT_FIT_BORDER value keep their width and x.
    components.forEach { component ->
        val shouldSkipRecalculation =
            component.personalizeId == Page.LayoutScaleType.ASPECT_FIT_BORDER
        if (!shouldSkipRecalculation) {

            // Rotated components get their width recalculated from millimetres instead of from the
            // edge dimension.
            if (component.rotation != 0) {
                component.recalculateComponentWidthRelativeToMM(coverWorkspace, edgeWidth)
            } else {
                component.recalculateComponentWidthRelativeToEdgeDimension(coverWorkspace, edgeWidth)
            }

            // The centre-based x recalculation runs first, then the edge-based one, on the same
            // component.
            component.recalculateComponentXForCenterRelativeToEdgeDimension(
                coverWorkspace,
                edgeWidth
            )

            component.recalculateComponentXRelativeToEdgeDimension(coverWorkspace, edgeWidth)
        }
    }
}

fun MutableList<Slide>.toggleDelete(show: Boolean) {
    this.forEach { it.setLiveDataShowDelete(show) }
}

fun MutableList<Slide>.toggleAddPage(show: Boolean) {
    this.forEach { it.setLiveDataShowAdd(show) }
}

fun MutableList<Slide>.updatePositions() {
    // Renumbers to 0..n-1 in list order; call after reordering, inserting or removing slides.
    forEachIndexed { index, slide ->
        slide.setLiveDataPosition(index)
    }
}
