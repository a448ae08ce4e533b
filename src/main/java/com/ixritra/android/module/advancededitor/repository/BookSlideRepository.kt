/*
 * Builds and edits the ordered slide list of a photo book and reports changes by setting the
 * inherited events.value. initAspectRatios turns the project's theme JSON into four layout assets:
 * the front cover, an optional inside front, an optional inside back and the inner pages. The
 * lateinit assets must be assigned before fillSlides, getLayoutAssetAt or any other method that
 * reads them. fillSlides builds a book in order: front cover, inside front, template slides,
 * random slides, then inside back, and it tracks used photo slots in the inherited
 * leftoverPhotoCount. The editing overrides change slides or components in place, renumber
 * positions when the list changes, and rerun updateCoverWorkspace when the slide count may have
 * changed.
 */
package com.ixritra.android.module.advancededitor.repository

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.applyAdditionalFieldData
import com.ixritra.android.data.model.breakIntoInsideBackLayoutAsset
import com.ixritra.android.data.model.breakIntoInsideFrontLayoutAsset
import com.ixritra.android.data.model.breakIntoSlideLayoutAsset
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.copyCroppingFrom
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.filterWithEmptyImageComponents
import com.ixritra.android.data.model.getEmptyImageComponents
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.model.getSlideByComponentId
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.insideCoverCount
import com.ixritra.android.data.model.recalculateCoverSlidesWidthAndX
import com.ixritra.android.data.model.removePhoto
import com.ixritra.android.data.model.resetComponentPositionAndDimension
import com.ixritra.android.data.model.setPhotoResolutionQuality
import com.ixritra.android.data.model.getSlideAtRandomPosition
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.toggleAddPage
import com.ixritra.android.data.model.toggleDelete
import com.ixritra.android.data.model.sortComponentsTopLeftToBottomRight
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.data.model.updatePositions
import com.ixritra.android.data.model.updateWidthAndHeightByUCropIntent
import app.slides.SlideEditor
import java.util.ArrayList
import java.util.UUID
import logging.Logger
import unnamed.GeneralUtils
import com.ixritra.android.util.safeLet

/**
 * Handle all communication with slides list
 * Ability to fill repository with slides and photos
 */
open class BookSlideRepository(context: Context) : SlideEditor(context) {
    /**
     * Template for inner pages. It is assigned in initAspectRatios, and reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var layoutAsset: LayoutAsset
    /**
     * Cover template, also assigned in initAspectRatios. Its slides are resized together with the
     * live slide list in updateCoverWorkspace.
     */
    lateinit var frontCoverLayoutAsset: LayoutAsset
    /**
     * It stays null when the theme has no block JSON. In that case getLayoutAssetAt(1) falls back
     * to layoutAsset and no inside front slide is added.
     */
    var insideFrontLayoutAsset: LayoutAsset? = null
    var insideBackLayoutAsset: LayoutAsset? = null

    /**
     * Applies a crop result to the component at slide index. It returns early when the component
     * has no photo. The printbox json must be non-null, or the !! throws.
     */
    final override fun applyCropResult(intent: Intent, index: Int, component: ImageComponent, project: Project) {
            val photo = component.photo ?: return
            // Only slide 0, the cover, is measured with a spine. Every other slide passes null.
            val spine = if (index == 0) {
                project.getSpine(slideCount)
            } else {
                null
            }
            component.photo = photo.convertToPhonePhoto().updateEditedPhoto()
            component.updateWidthAndHeightByUCropIntent(intent, spine, project.printboxProject.json!!, project.editorType)
            component.updateImageRectAndRotation(intent, project.editorType)
            // The last argument tells the quality check whether the component is on the cover
            // slide.
            component.setPhotoResolutionQuality(project.editorType, project.printboxProject.json!!, index == 0)
            events.value = SlideEvent.SlidePositionEvent.EditPhoto(index)
    }

    /**
     * Returns a random slide of the layout asset
     */
    open fun pickRandomSlide(project: Project): Slide? {
        return layoutAsset.getSlideAtRandomPosition()
    }

    /**
     * Starts a new photo assignment and appends slides to the current list; it does not clear it
     * first. Photo slots used by each added slide are subtracted from leftoverPhotoCount. The
     * inside back slide is added last, after the loop.
     */
    fun fillSlides(project: Project, newPhotos: ArrayList<Photo>) {
        photos = newPhotos
        leftoverPhotoCount = newPhotos.size
        photoIndex = 0

        addFrontCoverSlide(project)
        addInsideFrontSlide(project)
        appendLayoutSlides(project)

        val insideCoverPageCount = project.insideCoverCount
        // Inside cover pages are subtracted from the product minimum, so the loop compares
        // getPageCount against the reduced target. For example, a minimum of 24 with 2 inside
        // covers gives a target of 22.
        var minimumPage = GeneralUtils.getProductSize(project)?.minimumPage ?: 1
        minimumPage -= insideCoverPageCount

        // Photos that fit into the inside back slide's free slots need no extra random page. With
        // no inside back asset this is 0.
        var backCoverEmptySlots = insideBackLayoutAsset?.slides?.firstOrNull()
                ?.nonThemeImageTypeComponents?.size ?: 0

        // Random pages are added until the target is reached and the remaining photos fit the
        // inside back slots.
        while (true) {
            val isMinimumReached = project.getPageCount(slideCount) >= minimumPage
            if (isMinimumReached && leftoverPhotoCount <= backCoverEmptySlots ||
                isMinimumReached && leftoverPhotoCount <= 0) {
                break
            }
            val slide = pickRandomSlide(project)

            slide?.let {
                // The count is only lowered while it is non-negative. For example, 3 left with a
                // 4-slot slide gives -1, and further slides leave it at -1.
                if (leftoverPhotoCount >= 0) {
                    leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size
                }
                // Each added slide is a deep copy, so filling its components does not alter the
                // template inside layoutAsset.
                addSlide(project, slide.deepCopy())
            }
        }

        addInsideBackSlide(project)
        updateSlideControls(project)
    }

    /** Page adding and removal follow the product's page limits. */
    private fun updateSlideControls(project: Project) {
        val pageCount = project.getPageCount(slideCount)
        // Adding is allowed below the maximum and deleting above the minimum. With min 20, max 100
        // and 20 pages, add is on and delete is off.
        slides.toggleAddPage(pageCount < getMaxPages(project))
        slides.toggleDelete(pageCount > getMinPages(project))
    }

    /** Empties every component that shows the photo [photoId]. */
    private fun removePhotoFromSlides(photoId: String, project: Project) {
        slides.forEach { slide ->
            slide.nonThemeImageTypeComponents.filter { it.photo?.id == photoId }.forEach { component ->
                component.removePhoto()
                component.resetComponentPositionAndDimension()
            }
        }
        // Slide count does not change here, but the controls are refreshed and the whole list is
        // published, because matching components may sit on any slide.
        updateSlideControls(project)
        events.value = SlideEvent.UpdateAllSlidesSuccess(slides)
    }

    /**
     * Walks the layout templates once, in order, continuing the slot count that earlier fillSlides
     * steps left in leftoverPhotoCount. For example, with 5 photos left and two 4-slot templates,
     * both are added (5 to 1 to -3). The walk then ends at the next template once the page target
     * is met.
     */
    open fun appendLayoutSlides(project: Project) {
        val insideCoverPageCount = project.insideCoverCount
        var minimumPage = GeneralUtils.getProductSize(project)?.minimumPage ?: 1
        minimumPage -= insideCoverPageCount

        var backCoverEmptySlots = insideBackLayoutAsset?.slides?.firstOrNull()
                ?.nonThemeImageTypeComponents?.size ?: 0

        for (slide in layoutAsset.slides) {
            val isMinimumReached = project.getPageCount(slideCount) >= minimumPage
            // The same stop rule as the fillSlides loop. If it never holds, every template is
            // added once.
            if (isMinimumReached && leftoverPhotoCount <= backCoverEmptySlots) {
                return
            }
            if (leftoverPhotoCount >= 0) {
                leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size
                addSlide(project, slide.deepCopy())
            } else if (isMinimumReached) {
                break
            } else {
                addSlide(project, slide.deepCopy())
            }
        }
    }

    /**
     * Adds the first cover template slide and reserves its photo slots. With no cover slides,
     * nothing is added and the count is unchanged.
     */
    open fun addFrontCoverSlide(project: Project) {
        frontCoverLayoutAsset.slides.firstOrNull()?.let {
            leftoverPhotoCount -= it.nonThemeImageTypeComponents.size
            addSlide(project, it)
        }
    }

    /**
     * Called by fillSlides after the random-page loop, so this slide ends up last in the list.
     */
    open fun addInsideBackSlide(project: Project) {
        insideBackLayoutAsset?.slides?.firstOrNull()?.let {
            leftoverPhotoCount -= it.nonThemeImageTypeComponents.size
            addSlide(project, it)
        }
    }

    /**
     * Called right after the front cover, so when present it sits at index 1, matching
     * getLayoutAssetAt.
     */
    open fun addInsideFrontSlide(project: Project) {
        insideFrontLayoutAsset?.slides?.firstOrNull()?.let {
            leftoverPhotoCount -= it.nonThemeImageTypeComponents.size
            addSlide(project, it)
        }
    }

    /**
     * Recomputes cover slide width and x from the cover workspace for the live list and for the
     * cover template, both using the current slide count. It then re-places uncropped photos on
     * slide 0 with a spine for that count.
     */
    fun updateCoverWorkspace(project: Project) {
        project.printboxProject.json?.printboxCoverWorkspace?.let {
            slides.recalculateCoverSlidesWidthAndX(it, false, slides.size)
            frontCoverLayoutAsset.slides.recalculateCoverSlidesWidthAndX(it, true, slides.size)
            slides.firstOrNull()?.let {
                val spine = project.getSpine(slides.size)
                it.nonThemeImageTypeComponents.forEach {
                    // Only photos without a photoCrop are placed again. Cropped ones keep their
                    // crop.
                    if (it.photo != null && it.photo?.photoCrop == null) {
                        setPhotoForSlide(it, it.photo!!, project, true, spine = spine)
                    }
                }
            }
            // Makes the let block return a non-null value, so the error below is logged only when
            // the cover workspace itself is null. It is not logged when there is no first slide.
            Unit
        } ?: Logger.error("CoverWorkspace is null")
    }

    /**
     * Builds the book, fits the cover, then posts SlidesInitSuccess to the main Looper. The event
     * is created before posting, so it refers to this slides list.
     */
    final override fun loadSlides(project: Project, newPhotos: ArrayList<Photo>) {
        fillSlides(project, newPhotos)
        updateCoverWorkspace(project)
        val event = SlideEvent.SlidesInitSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.value = event }
    }

    /**
     * Despite the name, no slide is removed. Matching components are emptied and the slide count
     * stays the same.
     */
    final override fun removeSlidesByPhotoId(project: Project, photoId: String) {
        removePhotoFromSlides(photoId, project)
    }

    /**
     * Rebuilds the layout assets, then gives every component a new random id, shared by
     * component.photo and photoId. fileData ids are cleared. The returned list holds the same
     * slide objects, not copies.
     */
    final override fun clearSlides(project: Project) {
        initAspectRatios(project)

        val clearedSlides = ArrayList<Slide>()
        slides.forEach { slide ->
            slide.nonThemeImageTypeComponents.forEach { component ->
                component.fileData?.id = null

                val uuid = UUID.randomUUID().toString()

                component.photo?.id = uuid
                // photoId is set even when the component has no photo.
                component.photoId = uuid
            }

            clearedSlides.add(slide)
        }

        events.value = SlideEvent.UpdateAllSlidesForUpsellSuccess(clearedSlides, project, false)
    }

    /**
     * Puts sortedPhotoList into slide, ordered top-left to bottom-right, then stores slide at the
     * position of slide1. When slide1 is null, position 0 and a spine are used. If slide is null,
     * nothing happens.
     */
    final override fun fillSlideWithPhotos(project: Project, sortedPhotoList: List<Photo>, slide: Slide?, slide1: Slide?) {
        val spine = if ((slide1?.position ?: 0) == 0) project.getSpine(slideCount) else null
        var index = 0

        var position = slide1?.position ?: 0

        slide?.let {
            it.imageTypeComponents.sortComponentsTopLeftToBottomRight().forEach { component ->
                val photo = sortedPhotoList.getOrNull(index++)
                photo?.let { newPhoto ->
                    setPhotoForSlide(component, newPhoto, project, true, spine = spine)
                    val slideImageComponent = slide1?.imageTypeComponents?.find { it.photoId == newPhoto.id }
                    // Carries over the fileData that slide1 had for the same photo id, so a placed
                    // photo keeps its file link.
                    slideImageComponent?.let { found -> component.fileData = found.fileData }
                }
            }
            it.position = position
            slides[position] = it
            events.value = SlideEvent.SlidePositionEvent.ReplacePhotos(position)
        }
    }

    /**
     * Swaps the photos of two components, on the same slide or on different slides. It returns
     * when any argument is null or either component is not found.
     */
    final override fun replacePhoto(
        project: Project,
        sourceComponentId: String?,
        targetComponentId: String?,
        sourcePhoto: Photo?,
        targetPhoto: Photo?
    ) {
        if (sourceComponentId == null || targetComponentId == null || sourcePhoto == null || targetPhoto == null) return
        val sourceSlide = slides.getSlideByComponentId(sourceComponentId)
        val targetSlide = slides.getSlideByComponentId(targetComponentId)

        safeLet(sourceSlide, targetSlide) { slide, slide1 ->
            val spineSource = if (slide.position == 0)
                project
                    .getSpine(slideCount)
            else
                null

            val spineTarget = if (slide1.position == 0)
                project
                    .getSpine(slideCount)
            else
                null

            safeLet(
                slide.getNonThemeImageComponentById(sourceComponentId),
                slide1.getNonThemeImageComponentById(targetComponentId)
            ) { sourceComponent, targetComponent ->

                val sourceImageComponentFileData = sourceComponent.fileData
                // Both fileData values are read before anything is written, so each component
                // receives the other's original value.
                val targetImageComponentFileData = targetComponent.fileData

                setPhotoForSlide(sourceComponent, targetPhoto, project, true, spine = spineSource)

                sourceComponent.fileData = targetImageComponentFileData

                setPhotoForSlide(targetComponent, sourcePhoto, project, true, spine = spineTarget)

                targetComponent.fileData = sourceImageComponentFileData

                // Both positions are reported. They are equal when the two components share a
                // slide.
                events.value = SlideEvent.UpdateSlidesAtPositionsSuccess(listOf(slide.position, slide1.position))
            }
        }
    }

    /**
     * Inserts a deep copy of selectedItem directly after slides[index]. The copy takes that
     * slide's add and delete states, then all positions are renumbered and the cover is refit for
     * the new count.
     */
    final override fun insertSlide(index: Int, project: Project, selectedItem: Slide) {
        val newSlide = selectedItem.deepCopy()
        newSlide.position = index + 1
        newSlide.liveDataShowAdd.value = slides[index].liveDataShowAdd.value
        newSlide.liveDataShowDelete.value = slides[index].liveDataShowDelete.value

        slides.add(newSlide.position, newSlide)

        slides.updatePositions()
        updateCoverWorkspace(project)
        events.value = SlideEvent.AddSlideWithoutPhotoSuccess(index)
    }

    /**
     * Maps a slide index to its template: 0 is the front cover, 1 is the inside front and the last
     * index is the inside back, when those assets exist. Otherwise it returns layoutAsset. For
     * example, with no inside front, index 1 returns layoutAsset.
     */
    final override fun getLayoutAssetAt(index: Int): LayoutAsset {
        if (index == 0) {
            return frontCoverLayoutAsset
        }
        if (index == 1) {
            insideFrontLayoutAsset?.let { return it }
        }
        if (index == slides.size - 1) {
            insideBackLayoutAsset?.let { return it }
        }
        return layoutAsset
    }

    /**
     * Fills empty components of existing slides first, then adds random pages until every new
     * photo has a slot. photoIndex is not reset here, so reading continues from its current value.
     */
    final override fun setPhotos(project: Project, newPhotos: ArrayList<Photo>) {
        this.photos = newPhotos
        leftoverPhotoCount = photos.size

        val spine = project.getSpine(slides.size)
        val slidesWithEmptyImageComponents = slides.filterWithEmptyImageComponents()

        slidesWithEmptyImageComponents.forEach { slide ->
            slide.getEmptyImageComponents().forEach { imageComponent ->
                photos.getOrNull(photoIndex)?.let { photo ->
                    setPhotoForSlide(imageComponent, photo, project, spine = if (slide.position == 0) spine else null)

                    photoIndex++
                    leftoverPhotoCount--
                }
            }
        }

        // Each new page is inserted at lastIndex, just before the current last slide. With 12
        // slides it goes in at 11 and the old last slide moves to 12.
        while (leftoverPhotoCount > 0) {
            val slide = pickRandomSlide(project)

            slide?.let {
                // Subtracts the template's empty slots. A template with zero empty slots lowers
                // nothing, so the loop continues with the same count.
                leftoverPhotoCount -= slide.getEmptyImageComponents().size
                val index = slides.lastIndex
                slide.position = index

                it.nonThemeImageTypeComponents.forEach { component ->
                    photos.getOrNull(photoIndex)?.let { photo ->
                        setPhotoForSlide(component, photo, project)
                        photoIndex++
                    }
                }
                slides.add(index, slide)
            }
        }
        // The last slide was shifted by the insertions, so its live-data position is set to its
        // new index.
        slides.lastOrNull()?.setLiveDataPosition(slides.lastIndex)

        updateCoverWorkspace(project)

        events.value = SlideEvent.AddPhotosToProjectSuccess(slides)

        updateSlideControls(project)
    }

    /**
     * Removes the slide, renumbers the rest and refits the cover, because the page count changed.
     * An out-of-range index throws from removeAt.
     */
    final override fun removeSlide(project: Project, index: Int) {
        slides.removeAt(index)
        slides.updatePositions()
        updateCoverWorkspace(project)
        events.value = SlideEvent.DeleteSlideSuccess(index)
    }

    /**
     * Places photo in the component with componentId and refreshes that slide's layout. A null id
     * or a missing component does nothing.
     */
    final override fun updatePhotoFile(project: Project, photo: Photo, componentId: String?) {
        if (componentId == null) return
        val slide = slides.getSlideByComponentId(componentId)
        slide?.let {
            val spine = if (it.position == 0) project.getSpine(slideCount) else null
            val imageComponent = it.getNonThemeImageComponentById(componentId)

            imageComponent?.let { component ->
                setPhotoForSlide(component, photo, project, true, spine = spine)
                events.value = SlideEvent.SlidePositionEvent.UpdateLayoutAsset(slide.position)
            }
        }
    }

    /**
     * Rebuilds the whole book from the photos of oldProjectSlides, in slide and component order.
     * It then copies each old component's cropping onto the new component that shows the same
     * photo.
     */
    final override fun reorderSlides(
        project: Project,
        oldProjectSlides: List<Slide>,
        initialPosition: Int,
        isMoved: Boolean
    ) {
        initAspectRatios(project)
        val photos = ArrayList<Photo>()

        oldProjectSlides.forEach { item ->
            val imageComponents: List<ImageComponent> = item.nonThemeImageTypeComponents.filter { imageComponent -> imageComponent.photo != null }

            imageComponents.forEach {
                // Every collected photo gets a fresh UUID, so each id matches at most one old
                // component, even when one photo appeared twice.
                it.photo!!.id = UUID.randomUUID().toString()
            }
            photos.addAll(imageComponents.map { imageComponent -> imageComponent.photo!! })
        }

        // fillSlides appends to the current list, so the list is replaced with an empty one first.
        slides = mutableListOf()
        fillSlides(project, photos.toMutableList() as ArrayList<Photo>)
        updateCoverWorkspace(project)

       // Pairs each new component with the old component whose photo id equals its own. Components
       // with no match keep their layout's cropping.
       this.slides.forEach { slide ->
            slide.nonThemeImageTypeComponents.forEach { component ->
                val slide2: Slide? =  oldProjectSlides.find { slide2 ->
                    slide2.nonThemeImageTypeComponents.any { imageComponent ->
                        val id = imageComponent.photo?.id
                        id != null && id == component.photo?.id
                    }
                }
                val imageComponent: ImageComponent? = slide2?.nonThemeImageTypeComponents?.find { imageComponent ->
                    val id = imageComponent.photo?.id
                    id != null && id == component.photo?.id
                }

                imageComponent?.let {
                    component.copyCroppingFrom(
                        imageComponent,
                        isMoved,
                        initialPosition
                    )
                }
            }
        }
        events.value = SlideEvent.UpdateAllSlidesForUpsellSuccess(this.slides, project, true)
    }

    /**
     * Scales the component's width and height by the slide dimensions, with a spine only for slide
     * 0. For example, a width of 0.5 on a 2000-wide slide gives 1000.
     */
    final override fun computeComponentSize(imageComponent: ImageComponent, index: Int, project: Project): Pair<Float, Float> {
        val spine = if (index == 0) project.getSpine(slides.size) else null
        val frontSpineRect = getSlideDimensions(project.editorType, project.printboxProject.json!!, spine)
        val componentWidth = imageComponent.width * frontSpineRect.first
        val componentHeight = imageComponent.height * frontSpineRect.second
        return Pair(componentWidth, componentHeight)
    }

    /**
     * Restores the saved slides and numbers them 0..n-1 in saved order. It returns without change
     * when there is no saved slide list. Then it refreshes controls and the cover and posts
     * SlidesInitSuccess.
     */
    final override fun resetSlides(project: Project) {
        val newSlides = project.printboxProject.projectSave?.slides ?: return
        newSlides.forEachIndexed { index, slide ->
            slide.position = index
        }
        slides = newSlides.toMutableList()
        updateSlideControls(project)
        updateCoverWorkspace(project)
        val event = SlideEvent.SlidesInitSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.value = event }
    }

    /**
     * Builds all four layout assets from the project's theme JSON. The inside assets are built
     * first because breakIntoSlideLayoutAsset takes them. A null block theme leaves both inside
     * assets null and makes the !! on layoutAsset throw.
     */
    override fun initAspectRatios(project: Project) {
        insideFrontLayoutAsset = project.printboxProject.blockThemeJson?.breakIntoInsideFrontLayoutAsset(project.printboxProject.json?.blockJsonUrl!!, 1)
        insideBackLayoutAsset = project.printboxProject.blockThemeJson?.breakIntoInsideBackLayoutAsset(project.printboxProject.json?.blockJsonUrl!!, 1)

        layoutAsset = project.printboxProject.blockThemeJson?.breakIntoSlideLayoutAsset(project.printboxProject.json?.blockJsonUrl!!,
            insideFrontLayoutAsset, insideBackLayoutAsset)!!

        // The cover template must be present, or this throws.
        frontCoverLayoutAsset = project.printboxProject.coverThemeJson!!

        layoutAsset.applyAdditionalFieldData()
        frontCoverLayoutAsset.applyAdditionalFieldData()
        insideFrontLayoutAsset?.applyAdditionalFieldData()
        insideBackLayoutAsset?.applyAdditionalFieldData()
    }

    /**
     * Counts slides without image components, a front cover with an empty image,
     * and inner slides whose images do not cover both halves of the spread.
     */
    fun getUnfilledSlideCount(): Int {
        var count = 0
        slides.forEachIndexed { index, slide ->
            val lastIndex = listOf(0, 1, slides.size - 1)
            val imageComponents = slide.imageTypeComponents
            val condition = if (imageComponents.isEmpty()) {
                true
            } else if (index == 0) {
                imageComponents.any {
                    it.photo == null
                }
            } else if (index !in lastIndex) {
                var isLeft = false
                var isRight = false
                imageComponents.forEach { component ->
                    val right = NumberHelpers.roundHalfUp(component.x + component.width, 7)!!.toFloat()
                    // For example, x 0.2 with width 0.6 ends at 0.8 and covers both halves, while
                    // x 0.1 with width 0.3 ends at 0.4 and covers only the left.
                    if (component.x < 0.5f) {
                        isLeft = true
                        // a component starting left of the middle and ending right of it covers both halves
                        if (right > 0.5f) {
                            isRight = true
                        }
                    } else {
                        isRight = true
                    }
                }
                // Photo presence is not checked on inner slides; only component placement decides.
                !(isLeft && isRight)
            } else {
                false
            }
            if (condition) {
                count++
            }
        }
        return count
    }

    /**
     * Puts newPhotos, in order, into the photo-less image components of the slide at index. Extra
     * photos are ignored, and an out-of-range index does nothing.
     */
    final override fun addPhotos(project: Project, newPhotos: ArrayList<Photo>, index: Int) {
        slides.getOrNull(index)?.let { nullSlide ->
            var count = 0
            val spine: Spine? = if (index == 0) project.getSpine(slideCount) else null

            nullSlide.imageTypeComponents.filter {
                it.photo == null
            }.forEach { imageComponent ->
                val photo = newPhotos.getOrNull(count++)
                photo?.let {
                    setPhotoForSlide(imageComponent, it, project, true, spine = spine)
                }
            }
            events.value = SlideEvent.SlidePositionEvent.AddPhotos(index)
        }
    }

    /**
     * Moves photo from the source component to the target. The target also takes the source's
     * fileData, and the source is emptied and reset. Only the target slide's position decides the
     * spine.
     */
    override fun updatePhotoInfo(
        project: Project,
        sourceComponentId: String?,
        targetComponentId: String?,
        photo: Photo?
    ) {
        if (sourceComponentId == null || targetComponentId == null || photo == null) return
        val sourceSlide = slides.getSlideByComponentId(sourceComponentId)
        val targetSlide = slides.getSlideByComponentId(targetComponentId)

        safeLet(sourceSlide, targetSlide) { slide, slide1 ->
            val spine = if (slide1.position == 0)
                project.getSpine(slideCount)
            else
                null

            safeLet(
                slide.getNonThemeImageComponentById(sourceComponentId),
                slide1.getNonThemeImageComponentById(targetComponentId)
            ) { sourceComponent, targetComponent ->
                val sourceImageComponentFileData = sourceComponent.fileData
                // The source fileData was read before this call, and the source is emptied only
                // after the target has been filled.
                setPhotoForSlide(targetComponent, photo, project, true, spine = spine)
                targetComponent.fileData = sourceImageComponentFileData
                sourceComponent.removePhoto()
                sourceComponent.resetComponentPositionAndDimension()
                events.value = SlideEvent.UpdateSlidesAtPositionsSuccess(listOf(slide.position, slide1.position))
            }
        }
    }

    /**
     * Rebuilds the book for newPhotos with the same steps as loadSlides, but clears the current
     * slides first.
     */
    final override fun replacePhotos(project: Project, newPhotos: ArrayList<Photo>) {
        slides.clear() // the photos fill the book anew, from its cover on
        fillSlides(project, newPhotos)
        updateCoverWorkspace(project)
        val event = SlideEvent.SlidesInitSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.value = event }
    }

    override fun applyDownloadedPhoto(
        project: Project,
        index: Int,
        imageComponent: ImageComponent,
        downloadQueueItem: DownloadQueueItem
    ) {
        // Only slide 0 gets a spine. The download data is applied through
        // updateImageComponentWithDownloadQueueItemData, and no event is sent here.
        val spine = if (index == 0) project.getSpine(slideCount) else null
        imageComponent.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project, spine)
    }
}
