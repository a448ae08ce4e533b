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

/** A downloaded photo's data into [component], called as the calendar editors do. */
fun updateImageComponentWithDownloadQueueItemData(component: ImageComponent, downloadQueueItem: DownloadQueueItem, project: Project) =
    component.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project)

/** The starting month of a calendar's size, which the calendar editors set. */
var ProductSize.calendarStartingMonth: String?
    get() = calendarStartingMonthId
    set(value) { value?.let { setCalendarStartingMonth(it) } }

/** The [index]th photo slot among [components], as the desk calendar fills its prints. */
fun getImageComponentAtIndex(components: List<Component>, index: Int): ImageComponent = components.filterIsInstance<ImageComponent>()[index]

/**
 * setPhoto as the book page helpers call it: a cover photo (a theme's, with no original) keeps its
 * crop; [currentSpine] is the spine of the page's slide.
 */
fun ImageComponent.setPhoto(
    photo: Photo?,
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    updateCrop: Boolean = true,
    isCoverPhoto: Boolean = false,
    currentSpine: Spine?
) = setPhoto(photo, editorType, workspace, withCropping = updateCrop && !isCoverPhoto, spine = currentSpine)

/** The texts of this cover slide's title and subtitle (the text components of those personalize ids). */
fun Slide.getTitleAndSubtitle(): Pair<String?, String?> = Pair(
    textTypeComponents.firstOrNull { it.personalizeId == TextComponent.PERSONALIZED_ID_TITLE }?.text,
    textTypeComponents.firstOrNull { it.personalizeId == TextComponent.PERSONALIZED_ID_SUBTITLE }?.text
)

val Slide.titleAndSubtitle: Pair<String?, String?>
    @JvmName("titleAndSubtitleOf") get() = getTitleAndSubtitle()

/** The project's save (its slides), as the page repositories read it. */
val Project.save: ProjectSave?
    get() = printboxProject.projectSave

/** The text components of this page, as the book page helpers read them. */
val Page.textTypeComponents: List<TextComponent>
    get() = getTextTypeComponents()
