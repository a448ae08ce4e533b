/*
 * Extension functions that move a page's components between page and slide coordinates, build a
 * slide from a left and an optional right page, pick out image and text components, and shift
 * components by a spine width difference. parseAsSlide works on deep copies of both pages and
 * calls toSlideConfiguration on each, while toPageConfiguration maps slide components back to a
 * side by their x. zipWithNextNoAdjacent groups any iterable into non-overlapping pairs.
 */
@file:JvmName("PageKt")

package com.ixritra.android.data.model

import com.ixritra.android.util.safeLet

import java.util.UUID
import kotlin.math.ceil

typealias ScaleType = String

fun Page.recalculateComponentPositionWithSpine(project: Project, spineDefaultSize: Int) {
    val selectedProductSize = project.printboxProject.productFamily.selectedProductSize
    // The back spine is looked up for half of spineDefaultSize rounded up, so 25 gives 13; the
    // front spine uses the same rounding on the selected product size's maximum page count.
    val backCoverSpine =
        project.getSpine(ceil(spineDefaultSize / 2.0).toInt())
    val frontCoverSpine =
        selectedProductSize?.maximumPage?.let { maximumPage ->
            project.getSpine(ceil(maximumPage / 2.0).toInt())
        }
    // Every component's x moves by half the difference of the two spine widths; a front width of
    // 20 and a back width of 12 shift each component by 10 - 6 = 4.
    frontCoverSpine?.width.safeLet(backCoverSpine) { frontCoverSpineWidth, mSpine ->
        val frontCoverPivotX = frontCoverSpineWidth / 2f
        val backCoverPivotX = mSpine.width / 2f
        components.forEach { component ->
            component.x += frontCoverPivotX - backCoverPivotX
        }
    }
}

fun Pair<Page, Page?>.parseAsSlide(id: String? = null): Slide {
    val (leftPage, rightPage) = this
    val newLeftPage = leftPage.deepCopy()
    // Without a right page, a copy of the left page with no components stands in as the other side
    // of the slide.
    val newRightPage = rightPage?.deepCopy() ?: newLeftPage.deepCopy().apply {
        components = mutableListOf()
        newLeftPage.position++
    }

    if (rightPage != null) {
        newLeftPage.toSlideConfiguration(false)
        newRightPage.toSlideConfiguration(true)
    } else {
        newLeftPage.toSlideConfiguration(true)
        newRightPage.toSlideConfiguration(false)
    }

    // The slide lists the left-side components first, then the right-side ones.
    val slideComponents = newLeftPage.components + newRightPage.components

    return Slide().apply {
        this.id = id ?: UUID.randomUUID().toString()
        components.addAll(slideComponents)
    }
}

/**
 * Convert each component from a left or right page configuration into a slide configuration.
 */
fun Page.toSlideConfiguration(isRightPage: Boolean) {
    components.forEach {
        if (isRightPage) {
            it.convertRightPageComponentToSlideComponent()
        } else {
            it.convertLeftPageComponentToSlideComponent()
        }
    }
}

/**
 * Convert each component of the slide into either a left page or a right page component.
 *
 * This conversion will depend on the x of the component in the slide.
 */
fun Page.toPageConfiguration() {
    components.forEach {
        // Components at x 0.5 or more, the slide's right half, go to the right page, so a
        // component at exactly 0.5 counts as right.
        if (it.x >= 0.5f) {
            it.convertSlideComponentToRightPageComponent()
        } else {
            it.convertSlideComponentToLeftPageComponent()
        }
    }
}

fun Page.getNonThemeImageTypeComponents(): List<ImageComponent> = imageTypeComponents
    .filter { !(it.isThemePhoto()) }
    .toMutableList()

fun Page.getTextTypeComponents(): List<TextComponent> =
    components.filterIsInstance<TextComponent>().toMutableList()

fun Page.getFirstImageComponent(): ImageComponent? = components.filterIsInstance<ImageComponent>().firstOrNull()

fun Page.setFirstImageComponent(imageComponent: ImageComponent) {
    // The page must hold an ImageComponent, because with none the index is -1 and the assignment
    // throws; the list is replaced by a changed copy rather than edited in place.
    val index = components.indexOfFirst { it is ImageComponent }
    components = components.toMutableList().also { it[index] = imageComponent }
}

fun Page.convertConfigToFitXY(project: Project, spine: Spine? = null) {
    // Nothing changes unless the project has valid workspaces; the printbox json is then asserted
    // non-null and passed to each image component.
    if (project.hasValidWorkspaces()) {
        components.forEach {
            if (it is ImageComponent) {
                it.convertConfigToFitXY(spine, project.printboxProject.json!!)
            }
        }
    }
}

/**
 * Pairs the elements two by two without overlap; an odd last element is paired with null.
 */
inline fun <T, R> Iterable<T>.zipWithNextNoAdjacent(transform: (a: T, b: T?) -> R): List<R> {
    // Example: [1,2,3] gives [(1,2),(3,null)] and [1,2,3,4] gives [(1,2),(3,4)]; [1] gives
    // [(1,null)] and an empty input gives an empty list.
    val iterator = iterator()
    if (!iterator.hasNext()) return emptyList()
    val result = mutableListOf<R>()
    var current = iterator.next()
    if (!iterator.hasNext()) return listOf(transform(current, null))
    while (iterator.hasNext()) {
        var next: T? = iterator.next()
        result.add(transform(current, next))
        if (iterator.hasNext()) {
            current = iterator.next()
            next = null
        }
        // After a skip, next is null, so if the input is then used up, current is the odd last
        // element and is paired with null.
        if (!iterator.hasNext() && next == null) {
            result.add(transform(current, null))
        }
    }
    return result
}

/**
 * Gives the same pairing, with each pair as a Pair.
 */
fun <T> Iterable<T>.zipWithNextNoAdjacent(): List<Pair<T, T?>> = zipWithNextNoAdjacent { a: T, b: T? -> a to b }
