package com.ixritra.android.data.model

import android.content.Intent
import java.io.File

/*
 * The forms in which the slide editors of module/editor call the slide and photo helpers.
 */

/** The photos of the slide's image components, in order. */
fun Slide.getPhotos(): MutableList<Photo> = imageTypeComponents.mapNotNull { it.photo }.toMutableList()

@JvmName("getPhotosOfSlide")
fun getPhotos(slide: Slide): MutableList<Photo> = slide.getPhotos()

fun getSlideByComponentId(slides: List<Slide>, componentId: String): Slide? = slides.getSlideByComponentId(componentId)

/** A copy of a layout with exactly [imageComponentCount] photo slots, or null when none has. */
fun LayoutAsset.getSlideByImageComponentCount(imageComponentCount: Int, highResolutionOnly: Boolean = false): Slide? =
    slides.filter { it.nonThemeImageTypeComponents.size == imageComponentCount }.randomOrNull()?.deepCopy()

/** The same, or with [fillSlidesWithPhotos] the layout nearest to that many photos. */
@JvmName("getSlideByImageComponentCountOf")
fun getSlideByImageComponentCount(layoutAsset: LayoutAsset, imageComponentCount: Int, fillSlidesWithPhotos: Boolean = false): Slide? =
    if (fillSlidesWithPhotos) layoutAsset.getSlideWithClosestToImageComponentCount(imageComponentCount)
    else layoutAsset.getSlideByImageComponentCount(imageComponentCount)

/** The layouts with [imageComponentCount] photo slots. */
fun getSlidesForComponentCount(slides: List<Slide>, imageComponentCount: Int): MutableList<Slide> =
    slides.filter { it.nonThemeImageTypeComponents.size == imageComponentCount }.toMutableList()

/** setPhoto on the project's workspace; without a workspace the component keeps its photo. */
fun ImageComponent.setPhoto(photo: Photo?, editorType: EditorType, workspace: PrintboxWorkspace?, canReplaceFilePath: Boolean) {
    if (workspace != null) setPhoto(photo, editorType, workspace, isNewPhoto = canReplaceFilePath)
}

fun ImageComponent.setAspectRatio(ratio: Pair<Float, Float>?) {
    aspectRatio = ratio
}

fun updateEditedPhoto(photo: Photo, uCropIntent: Intent, directory: File): Photo = photo.updateEditedPhoto()

fun updateImageRectAndRotation(component: ImageComponent, uCropIntent: Intent, editorType: EditorType) =
    component.updateImageRectAndRotation(uCropIntent, editorType)

val Project.projectSave: ProjectSave?
    get() = printboxProject.projectSave

/** Without [highResolutionOnly] every photo counts as sharp enough; else the marks stay as last checked. */
fun Slide.checkIfImageComponentsAreHighResolution(highResolutionOnly: Boolean) {
    if (!highResolutionOnly) imageTypeComponents.forEach { it.isHighResolution = true }
}

fun getCalendarPrintByComponentId(calendarPrints: List<CalendarPrint>, componentId: String): CalendarPrint? =
    calendarPrints.getCalendarPrintByComponentId(componentId)

/** A copy of the first layout with exactly [componentCount] components of any kind, or null when none has. */
fun LayoutAsset.getSlideByComponentCount(componentCount: Int): Slide? =
    slides.firstOrNull { it.components.size == componentCount }?.deepCopy()

/** A copy of the layout at [position], or null past the last one. */
fun getSlideByPosition(layoutAsset: LayoutAsset, position: Int): Slide? = layoutAsset.slides.getOrNull(position)?.deepCopy()

@JvmName("updateEditedPhotoWith")
fun Photo.updateEditedPhoto(uCropIntent: Intent, directory: File): Photo = updateEditedPhoto(this, uCropIntent, directory)
