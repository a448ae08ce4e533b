/*
 * Extension properties and functions on Project that read editor settings from the selected
 * product size and project json inside printboxProject, and that manage the photo tray and slide
 * image components. Most getters walk a nullable chain and fall back to a fixed default at the
 * first null, so they never throw for a half-loaded project. Photo and component helpers walk
 * printboxProject.projectSave slides in order. The upload helpers work as a pair:
 * updateAllImageComponents writes Printbox file data from queue items into matching components,
 * and isUploadCompleteForAllImageComponents checks the non-theme ones for empty file data.
 * mergeServerCopyWithLocalCopy mutates the wrapped project and then rewraps it with local-only
 * state.
 */
@file:JvmName("ProjectKt")
package com.ixritra.android.data.model

import android.content.Context
import com.google.gson.JsonElement
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.editorconfig.ComponentTapMode
import com.ixritra.android.type.ProjectPlatform
import java.util.Locale
import logging.Logger

val Project.name: String
    get() = this.printboxProject.name.orEmpty()

/**
 * When a list is given it takes precedence and is inserted at the front in its own order without
 * crop resets; a single photo has its crop reset first; with both null nothing happens.
 */
fun Project.addToPhotoTray(photo: Photo? = null, photos: List<Photo>? = null) {
    if (photos != null) {
        this.photoTray.addAll(0, photos)
    } else if (photo != null) {
        photo.resetCrop()
        this.photoTray.add(0, photo)
    }
}

fun Project.removeFromPhotoTray(photo: Photo? = null) {
    if (photo != null) {
        this.photoTray.remove(photo)
    }
}

/**
 * oldPhoto must already be in the tray, since indexOf yields -1 when it is absent; only the
 * incoming photo has its crop reset.
 */
fun Project.replacePhotoInPhotoTray(oldPhoto: Photo, newPhoto: Photo) {
    val index = this.photoTray.indexOf(oldPhoto)
    newPhoto.resetCrop()
    this.photoTray[index] = newPhoto
}

/**
 * Each takeUnless turns an empty string into null so the elvis moves on: json thumbnail, then
 * first photo thumbnail, then first photo file URI, then the empty string.
 */
val Project.projectPhotoString: String
    get() = printboxProject.json?.thumbnailUrl.takeUnless { it.isNullOrEmpty() } ?: this.getFirstPhoto?.thumbnailUrl.takeUnless { it.isNullOrEmpty() }
    ?: this.getFirstPhoto?.fileUriString.takeUnless { it.isNullOrEmpty() } ?: ""

fun Project.hasValidWorkspaces(): Boolean {
    Logger.log("Verifying workspaces")

    // Books need both the block and cover trim boxes, design service and calendar need the theme
    // trim box, and every type not matched here passes.
    return when (this.editorType) {
        EditorType.AdvanceEditor.Book, EditorType.AdvanceEditor.SimpleBook -> {
            (this.printboxProject.json?.printboxBlockWorkspace?.workspaceTrimBox != null) && (this.printboxProject.json?.printboxCoverWorkspace?.workspaceTrimBox != null)
        }
        EditorType.AdvanceEditor.DesignService, EditorType.AdvanceEditor.Calendar -> {
            this.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox != null
        }
        else -> {
            // MultiSlides and SingleSlide are matched by type with is, unlike the equality checks
            // above; either the theme or the block trim box is enough for them.
            when (editorType) {
                is EditorType.AdvanceEditor.MultiSlides, is EditorType.AdvanceEditor.SingleSlide -> {
                    this.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox != null || this.printboxProject.json?.printboxBlockWorkspace?.workspaceTrimBox != null
                }
                else -> true
            }
        }
    }
}

val Project.isWebProject: Boolean
    get() = this.printboxProject.platform == ProjectPlatform.WEB

/**
 * The web platform wins over any product size, and a project with no selected size is
 * NotSupported; the value is recomputed on every read.
 */
val Project.editorType: EditorType
    get() {
        if (this.isWebProject) return EditorType.WebEditor
        return printboxProject.productFamily.selectedProductSize?.productSizeEditorType
            ?: EditorType.NotSupported
    }

val Project.skin: Skin?
    get() {
        // The early return means only an accessories value of exactly NO_MATBOARD suppresses the
        // skin; any other value or a missing attribute yields the json skin.
        printboxProject.productFamily.selectedProductSize?.attributeValues?.get("accessories")?.let {
            return if (it == "NO_MATBOARD") {
                null
            } else {
                this.printboxProject.json?.skinJson
            }
        }
        return this.printboxProject.json?.skinJson
    }

/**
 * Only the first slide is searched, and only components passing isUserPhoto count, so a first
 * slide with no user photo gives null even if later slides have one.
 */
val Project.getFirstPhoto: Photo?
    get() = printboxProject.projectSave?.let { projectSave ->
        projectSave.slides?.firstOrNull()?.components
            ?.filterIsInstance<ImageComponent>()?.find { it.isUserPhoto() }?.photo
    }

val Project.autoCrop: Boolean
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.autoCrop
        ?: false

val Project.preRotateLandscapeImage: Boolean
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.preRotateLandscapeImage
        ?: false

/**
 * Unlike the other feature flags this one defaults to true when the config chain is missing.
 */
val Project.autoCropResizeComponent: Boolean
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.autoCropResizeComponent
        ?: true

val Project.changeTemplate: Boolean
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.changeTemplate
        ?: false

val Project.changePreset: Boolean
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.changePreset
        ?: false

val Project.editorUpgradableComponents: String?
    get() = printboxProject.productFamily.selectedProductSize?.productConfig?.editorUpgradableComponents

val Project.shouldShowNotEditableText: Boolean
    get() = printboxProject.json?.blockThemeShowEndPaper ?: false

/**
 * Defaults are two slides per row and no offset when the config does not set them.
 */
val Project.overviewSlidesPerRow: Int
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.overviewSlidesPerRow
        ?: 2

val Project.overviewSlideOffset: Int
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.overviewSlideOffset
        ?: 0

val Project.titleOverView: String
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.title?.overview
        ?: ""

val Project.titleDetail: String
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.title?.detail
        ?: ""

/**
 * Photos come in slide order, then component order; user-photo components whose photo is null are
 * skipped. resetCrop mutates each photo in place before it is returned.
 */
fun Project.getAllPhotos(resetCrop: Boolean = false): List<Photo> {
    val photos = mutableListOf<Photo>()
    printboxProject.projectSave?.slides?.forEach { slide ->
        slide.components.filterIsInstance<ImageComponent>()
            .filter { it.isUserPhoto() }
            .forEach { component ->
                component.photo?.let {
                    if (resetCrop) it.resetCrop()
                    photos.add(it)
                }
            }
    }

    return photos
}

/**
 * Returns the first match across all slides; a null id returns null without scanning.
 */
fun Project.getComponentForPhotoId(photoId: String?): ImageComponent? {
    if (photoId == null) return null
    printboxProject.projectSave?.slides?.forEach { slide ->
        val component = slide.imageTypeComponents.find { it.photoId == photoId }
        if (component != null) return component
    }
    return null
}

/**
 * Only non-theme image components are checked; with no projectSave or no slides the list is null,
 * which counts as complete.
 */
fun Project.isUploadCompleteForAllImageComponents(): Boolean {
    val imageComponents = printboxProject.projectSave?.slides?.let {
        val list = arrayListOf<ImageComponent>()
        it.forEach { slide ->
            list.addAll(slide.nonThemeImageTypeComponents)
        }

        list
    }

    return !(imageComponents?.any { it.isEmptyFileData() } ?: false)
}

/**
 * The wrapped printboxProject is changed in place first, so the returned Project wraps the same
 * merged instance while the listed local-only fields are carried over from this one.
 */
fun Project.mergeServerCopyWithLocalCopy(serverCopy: PrintboxProject): Project {
    this.printboxProject.mergeServerCopyWithLocalCopy(serverCopy)

    return Project(printboxProject.id, printboxProject).also {
        it.isMigratedAndAddedToUploadQueue = isMigratedAndAddedToUploadQueue
        it.isSelectedForDelete = isSelectedForDelete
        it.photoTray = photoTray
        it.isMigratedProject = isMigratedProject
        it.isMigratedAndPhotosRotationAreChecked = isMigratedAndPhotosRotationAreChecked
        it.promotionVoucher = promotionVoucher
    }
}

/**
 * Matches queue items to components by itemId equal to photoId, including theme components, and
 * touches a component only when the item has a Printbox file id; every item is compared with every
 * component.
 */
fun Project.updateAllImageComponents(batchedQueue: BatchedQueue) {
    val uploadQueueItems = batchedQueue.queueItems.filterIsInstance<UploadQueueItem>()
    val imageComponents = printboxProject.projectSave?.slides?.let {
        val list = arrayListOf<ImageComponent>()
        it.forEach { slide ->
            list.addAll(slide.imageTypeComponents)
        }

        list
    }

    uploadQueueItems.forEach { uploadQueueItem ->
        imageComponents?.forEach { imageComponent ->
            if (imageComponent.photoId == uploadQueueItem.itemId) {
                uploadQueueItem.printboxFileId?.let {
                    imageComponent.fileData = FileData().prepareForPrintboxUpload(it)
                    imageComponent.photo?.printboxPhotoUrl = uploadQueueItem.printboxPhotoUrl
                }
            }
        }
    }
}

val Project.productType: ProductFamily.Type
    get() = printboxProject.productFamily.productType

val Project.frameColor: String?
    get() = printboxProject.productFamily.selectedProductSize?.attributeValues?.get("frame_colors")

/**
 * A frame needs a frame_colors attribute, a frameColors entry of that color with an image, and at
 * least one thickness; the first thickness is used and the rebate defaults to 0f.
 */
val Project.frame: Frame?
    get() = printboxProject.productFamily.selectedProductSize?.let {
        it.attributeValues?.get("frame_colors")?.let { selectedFrameColorAttribute ->
            it.frameColors.find { it.color == selectedFrameColorAttribute && it.frameImage != null }
                ?.let { frameColor -> it.frameThickness.firstOrNull()?.let { frameThickness -> Frame(frameColor, frameThickness, it.frameRebate.firstOrNull() ?: 0f) } }
        }
    }

val Project.sku: String
    get() = printboxProject.productFamily.selectedProductSize?.valueId ?: ""

val Project.allowChangePhotos: Boolean
    get() = printboxProject.json?.allowChangePhotos ?: false

val Project.slideQuantityAdjustment: Boolean
    get() = printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.slideQuantityAdjustment
        ?: false

/**
 * Two inside covers are counted only when the json explicitly shows end paper; a null flag or
 * missing json gives zero.
 */
val Project.insideCoverCount: Int
    get() = printboxProject.json?.let {
        if (it.blockThemeShowEndPaper == true) 2 else 0
    } ?: 0

/**
 * Zero or negative counts give an empty string, and one uses the singular string.
 */
private fun getPhotoCount(photoCount: Long, context: Context): String {
    return if (photoCount <= 0) ""
    else if (photoCount == 1L) context.getString(R.string.projects_one_photo)
    else context.getString(R.string.projects_number_photos, photoCount)
}

private fun getPageCount(pageCount: Long, context: Context): String {
    return if (pageCount <= 0) ""
    else context.getString(R.string.projects_number_pages, pageCount)
}

/**
 * For books this turns a slide index into a page number: with pageIndex 3, two pages per slide and
 * end paper shown, (3 - 1) * 2 - 2 = 2. Other editor types return the index unchanged.
 */
fun Project.getPageCount(pageIndex: Int): Int {
    var pageCount: Int = pageIndex
    if (this.editorType == EditorType.AdvanceEditor.Book || this.editorType == EditorType.AdvanceEditor.SimpleBook) {
        pageCount = (pageCount - 1) * this.printboxProject.productFamily.pagePerSlide - this.insideCoverCount
    }

    return pageCount
}

fun Project.getProjectPageCount(context: Context): String {
    return when {
        // Multi-slide projects show pages when slide quantity is fixed and photos when it can be
        // adjusted; calendars show photos, and any other type shows nothing.
        this.editorType == EditorType.AdvanceEditor.Book || this.editorType == EditorType.AdvanceEditor.SimpleBook
                || this.editorType == EditorType.AdvanceEditor.SingleSlide || (this.editorType is EditorType.AdvanceEditor.MultiSlides && !this.slideQuantityAdjustment) -> {
            getPageCount(this.printboxProject.json?.pageCount ?: 0L, context)
        }
        this.editorType == EditorType.AdvanceEditor.Calendar || (this.editorType is EditorType.AdvanceEditor.MultiSlides && this.slideQuantityAdjustment) -> {
            getPhotoCount(this.printboxProject.json?.photoCount ?: 0L, context)
        }
        else -> {
            ""
        }
    }
}

/**
 * Counts user-photo components even when their photo is null, so this can exceed
 * getAllPhotos().size.
 */
val Project.getNoOfPhotos: Int
    get() = printboxProject.projectSave?.slides?.sumBy { slide ->
        slide.components
            .filterIsInstance<ImageComponent>()
            .filter { it.isUserPhoto() }
            .size
    } ?: 0

val Project.hasPages: Boolean
    get() = this.printboxProject.blockThemeJson != null

fun Project.getAttributeValue(attributeId: String): String? {
    return printboxProject.productFamily.selectedProductSize?.attributeValues?.get(attributeId)
}

/**
 * Does nothing when no size is selected or its attribute map is null.
 */
fun Project.setAttributeValue(attributeId: String, attributeValue: String) {
    printboxProject.productFamily.selectedProductSize?.attributeValues?.put(attributeId, attributeValue)
}

/**
 * Replaces the whole attribute map instead of merging into it.
 */
fun Project.setAttributeValuesFromJson(jsonElement: JsonElement) {
    printboxProject.productFamily.selectedProductSize?.attributeValues = jsonElement.parseAttributeValues()
}

/** Runs [block] only when both strings have text. */
private inline fun ifNotEmpty(first: String?, second: String?, block: (String, String) -> Unit) {
    if (!first.isNullOrEmpty() && !second.isNullOrEmpty()) block(first, second)
}

/**
 * Current attributes are copied first and then overlaid by the selection, skipping empty keys or
 * values: current {theme: a, size: b} with selection {theme: c, size: ""} gives {theme: c, size:
 * b}, so a selection can never clear a value.
 */
fun Project.generateAttributeValuesToUpdate(selectedAttributes: Map<String, String>): HashMap<String, String> {
    val finalMap = hashMapOf<String, String>()
    printboxProject.productFamily.selectedProductSize?.attributeValues?.also { finalMap.putAll(it) }
    selectedAttributes.forEach { attribute ->
        ifNotEmpty(attribute.key, attribute.value) { key, value -> finalMap.put(key, value) }
    }

    return finalMap
}

/**
 * The configured value is uppercased and looked up by enum name; a missing config or a name with
 * no matching constant falls back to FULL.
 */
val Project.componentTapMode: ComponentTapMode
    get() = this.printboxProject.productFamily.selectedProductSize?.additionalFields?.appEditorConfig?.android?.feature?.componentTapMode?.let {
        try {
            ComponentTapMode.valueOf(it.uppercase(Locale.getDefault()))
        } catch (e: Exception) { null }
    } ?: ComponentTapMode.FULL

/**
 * Returns the first upsell config whose base product config equals the content type, compared
 * case-sensitively.
 */
fun Project.getProductUpsellConfig(contentType: String?): ProductUpsellConfig? {
    return this.printboxProject.productFamily.selectedProductSize?.additionalFields?.appUpsellConfig?.find {
        it.baseProductConfig.equals(contentType, false)
    }
}

val Project.theme: String?
    get() = printboxProject.productFamily.selectedProductSize?.attributeValues?.get("theme")

// Books take the cover workspace's bleed for the first slide and the block workspace's for the others
fun Project.getBleedData(slideIndex: Int): BleedData.WorkspaceBleedData? {
    val isBook = when (this.editorType) {
        EditorType.AdvanceEditor.Book, EditorType.AdvanceEditor.SimpleBook -> true
        else -> false
    }
    // A negative index in a book is neither cover nor block, so it takes the theme path below,
    // which falls back to the block workspace bleed when the theme has none.
    val isCover = isBook && slideIndex == 0
    val isBlock = isBook && slideIndex > 0

    return when {
        isCover -> printboxProject.json?.printboxCoverWorkspace?.bleedData
        isBlock -> printboxProject.json?.printboxBlockWorkspace?.bleedData
        else -> printboxProject.json?.printboxThemeWorkspace?.bleedData
            ?: printboxProject.json?.printboxBlockWorkspace?.bleedData
    }
}

/**
 * Returns null when the json or cover workspace is missing; the width and position values depend
 * on the inside page count passed in.
 */
fun Project.getSpine(insideCoverPageCount: Int) =
    printboxProject.json?.printboxCoverWorkspace?.run {
        val spineWidthPercentage = getDynamicSpineWidthPercentage(insideCoverPageCount)
        val slideWidthPercentage = getDynamicSlideWidthInPercentage(insideCoverPageCount)
        val spineWidth = getDynamicSpineWidthInMM(insideCoverPageCount)
        val slideWidth = getDynamicSlideWidthInMM(insideCoverPageCount)
        Spine().also {
            // Centres the spine on the cover: a slide width of 2.1 and a spine width of 0.1 give x
            // = 1.05 - 0.05 = 1.0.
            it.x = (slideWidthPercentage / 2) - (spineWidthPercentage / 2)
            it.y = 0f
            it.width = spineWidthPercentage
            it.height = 1f
            it.widthInMM = spineWidth
            // heightInMM must be set before slideDimensions, which reads it; it falls back to 0f
            // without a trim box.
            it.heightInMM = this.workspaceTrimBox?.height ?: 0f
            it.slideDimensions = slideWidth to it.heightInMM
        }
    }
