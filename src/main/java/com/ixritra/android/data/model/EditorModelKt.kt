@file:JvmName("EditorModelKt")

package com.ixritra.android.data.model

/**
 * The model functions under the forms the book and slide editors (module/editor) call them by.
 */

/** The editor type of a project, as [Project.editorType]. */
fun getEditorType(project: Project): EditorType = project.editorType

@JvmName("editorTypeOf")
fun Project.getEditorType(): EditorType = editorType

fun ProductFamily.isUpgradeable(): Boolean = isUpgradeable

/**
 * Whether the photo is stretched in this component on a slide of the given size (in mm): the
 * component's share of the slide gives its aspect ratio.
 */
fun ImageComponent.isPhotoStretched(editorType: EditorType, slideDimensions: Pair<Float, Float>): Boolean =
    checkIfPhotoIsStretched(editorType, slideDimensions)

/**
 * setPhoto of a re-fit: updateCrop crops the photo again to the component, and inspiredSpine is
 * the spine the slide is measured with.
 */
fun ImageComponent.setPhoto(
    photo: Photo?,
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    updateCrop: Boolean,
    inspiredSpine: Spine? = null
) = setPhoto(photo, editorType, workspace, withCropping = updateCrop, spine = inspiredSpine)

fun BasePrintable.getImageTypeComponents(): List<ImageComponent> = imageTypeComponents

fun BasePrintable.getNonThemeImageTypeComponents(): List<ImageComponent> = nonThemeImageTypeComponents

val Page.firstImageComponent: ImageComponent?
    get() = getFirstImageComponent()

/** The project's workspace, which the page editors size a swapped photo by. */
val Project.projectColorSpace: PrintboxProject.Data
    get() = printboxProject.json!!

fun setThemeJsonFromProjectSaveTemplate(printboxProject: PrintboxProject, context: android.content.Context) =
    printboxProject.setThemeJsonFromProjectSaveTemplate(context)

/** The prints as the slides of a project save, each a copy of [slide] holding the print's components. */
fun parsePhotoPrintsToSlide(photoPrints: List<PhotoPrint>, slide: Slide): List<Slide>? = photoPrints.parsePhotoPrintsToSlide(slide)

/** The size in mm of a slide of this editor type on [workspace]. */
fun EditorType.getSlideDimensions(workspace: PrintboxWorkspace, spine: Spine? = null): Pair<Float, Float> =
    getSlideDimensions(this, workspace, spine)

/** The aspect ratios of the family's sizes. */
val ProductFamily.productAttributeAspectRatioList: MutableList<ProductAspectRatioAttribute>
    get() = getProductAttributeAspectRatioList()

/** The photos the helper fills the next slides with. */
fun com.ixritra.android.shared.SlideHelper.setPhotoList(photos: List<Photo>) {
    photoList = photos
}
