/*
 * Extension helpers that read or replace a print's first image component, and turn a list of
 * prints into slides.
 */
package com.ixritra.android.data.model

fun PhotoPrint.getFirstImageComponent(): ImageComponent? = imageTypeComponents.firstOrNull()


fun PhotoPrint.getPhoto() = getFirstImageComponent()?.photo

fun PhotoPrint.setFirstImageComponent(imageComponent: ImageComponent) {
    // With no ImageComponent, indexOfFirst returns -1 and the assignment throws
    // IndexOutOfBoundsException.
    components[components.indexOfFirst { it is ImageComponent }] = imageComponent
}

/**
 * Each print yields a deep copy of the template slide that takes the print's components and
 * quantity, in the list's order.
 */
fun List<PhotoPrint>.parsePhotoPrintsToSlide(slide: Slide): List<Slide> {
    val parsedSlideList = mutableListOf<Slide>()
    this.forEach { photoPrint ->
        val parsedSlide = slide.deepCopy()
        parsedSlide.components = photoPrint.components
        parsedSlide.quantity = photoPrint.quantity
        parsedSlideList.add(parsedSlide)
    }
    return parsedSlideList
}
