/*
 * Edits the slides of a project that draws every slide from one shared LayoutAsset, rather than
 * one asset per position. It fills empty image components with photos, moves or swaps photos
 * between components, inserts, removes and resets slides, and reports each change by posting a
 * SlideEvent on events. The shared layoutAsset is built by initAspectRatios from the project's
 * block theme or theme JSON. It must be set before getLayoutAssetAt, pickRandomSlide or setPhotos
 * read it.
 */
package com.ixritra.android.module.advancededitor.repository

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.slides.SlideEditor
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.applyAdditionalFieldData
import com.ixritra.android.data.model.breakIntoSlideLayoutAsset
import com.ixritra.android.data.model.filterWithEmptyImageComponents
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getEmptyImageComponents
import com.ixritra.android.data.model.getSlideAtRandomPosition
import com.ixritra.android.data.model.getSlideByComponentId
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.slideQuantityAdjustment
import com.ixritra.android.data.model.removePhoto
import com.ixritra.android.data.model.resetComponentPositionAndDimension
import com.ixritra.android.data.model.setIsPhotoVirtuallyRotatedFlagIfApplicable
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.model.sortComponentsTopLeftToBottomRight
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.model.updatePositions
import java.util.UUID

/**
 * Subclasses may override pickRandomSlide, computeComponentSize, setPhotos, fillSlideWithPhotos,
 * applyDownloadedPhoto and initAspectRatios, but the slide-list operations marked final behave the
 * same for all of them.
 */
abstract class NonBookSlideRepository(
    context: Context
) : SlideEditor(context) {

    /**
     * Assigned only in initAspectRatios in this class, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutAsset: LayoutAsset

    /**
     * The index is ignored, so every slide position shares the same asset.
     */
    final override fun getLayoutAssetAt(index: Int): LayoutAsset {
        return layoutAsset
    }

    /**
     * Always reports zero, whatever the slides list holds.
     */
    override val slideCount: Int
        get() = 0

    /**
     * May return null, for example when the asset offers no slide; setPhotos then adds nothing for
     * that pass.
     */
    open fun pickRandomSlide(project: Project): Slide? {
        return layoutAsset.getSlideAtRandomPosition()
    }

    final override fun updatePhotoInfo(
        project: Project,
        sourceComponentId: String?,
        targetComponentId: String?,
        sourcePhoto: Photo?
    ) {
        // Missing ids make this a no-op, and so does a component id not found on any slide; in
        // both cases no event is posted.
        if (sourceComponentId == null || targetComponentId == null) return
        slides.getSlideByComponentId(sourceComponentId)?.let { sourceSlide ->
            slides.getSlideByComponentId(targetComponentId)?.let { targetSlide ->
                sourceSlide.getNonThemeImageComponentById(sourceComponentId)?.let { sourceComp ->
                    targetSlide.getNonThemeImageComponentById(targetComponentId)
                        ?.let { targetComp ->
                            // Moves the photo into the empty target component and clears the source
                            val sourceQue = sourceComp.fileData
                            // fileData is reassigned after setPhotoForSlide, so the target ends up
                            // holding the source's file data whatever that call set.
                            sourcePhoto?.let { setPhotoForSlide(targetComp, it, project, true) }
                            targetComp.fileData = sourceQue

                            // The source is emptied and its position and size reset, so it behaves
                            // as a fresh empty slot afterwards.
                            sourceComp.removePhoto()
                            sourceComp.resetComponentPositionAndDimension()

                            // If both components sit on one slide, that slide's position is listed
                            // twice.
                            events.postValue(
                                SlideEvent.UpdateSlidesAtPositionsSuccess(
                                    listOf(
                                        sourceSlide.position,
                                        targetSlide.position
                                    )
                                )
                            )
                        }
                }
            }
        }
    }

    /**
     * Nothing happens and no event is posted if the id is null or matches no non-theme image
     * component.
     */
    final override fun updatePhotoFile(project: Project, photo: Photo, componentId: String?) {
        if (componentId == null) return
        slides.getSlideByComponentId(componentId)?.let { slide ->
            slide.getNonThemeImageComponentById(componentId)?.let { component ->
                setPhotoForSlide(component, photo, project, true)
                events.postValue(SlideEvent.SlidePositionEvent.ReplacePhotos(slide.position))
            }
        }
    }

    final override fun replacePhoto(
        project: Project,
        sourceComponentId: String?,
        targetComponentId: String?,
        sourcePhoto: Photo?,
        targetPhoto: Photo?
    ) {
        if (sourceComponentId == null || targetComponentId == null) return
        slides.getSlideByComponentId(sourceComponentId)?.let { sourceSlide ->
            slides.getSlideByComponentId(targetComponentId)?.let { targetSlide ->
                sourceSlide.getNonThemeImageComponentById(sourceComponentId)?.let { sourceComp ->
                    targetSlide.getNonThemeImageComponentById(targetComponentId)
                        ?.let { targetComp ->
                            // Swaps photos and their file data between the two components
                            val sourceQue = sourceComp.fileData
                            // Both file data values are captured before either is written;
                            // otherwise the second assignment would read the value just
                            // overwritten.
                            val targetQue = targetComp.fileData

                            // If a photo argument is null, that component keeps its current photo
                            // but still receives the other component's file data.
                            targetPhoto?.let { setPhotoForSlide(sourceComp, it, project, true) }
                            sourceComp.fileData = targetQue

                            sourcePhoto?.let { setPhotoForSlide(targetComp, it, project, true) }
                            targetComp.fileData = sourceQue

                            events.postValue(
                                SlideEvent.UpdateSlidesAtPositionsSuccess(
                                    listOf(
                                        sourceSlide.position,
                                        targetSlide.position
                                    )
                                )
                            )
                        }
                }
            }
        }
    }

    override fun computeComponentSize(
        imageComponent: ImageComponent,
        index: Int,
        project: Project
    ): Pair<Float, Float> {

        // The !! throws if the project JSON is null.
        val slideDimensionsInPx =
            getSlideDimensions(project.editorType, project.printboxProject.json!!)
        // The component's width and height act as fractions of the slide, e.g. a 1000x800 px slide
        // with width 0.5 and height 0.25 gives 500x200 px.
        return slideDimensionsInPx.first * imageComponent.width to slideDimensionsInPx.second * imageComponent.height
    }

    /**
     * The photo list replaces any earlier one, and every photo counts as leftover until it is
     * placed.
     */
    override fun setPhotos(project: Project, photos: ArrayList<Photo>) {
        this.photos = photos
        // photoIndex is not reset here, so placement starts from its current value. leftoverPhotoCount
        // tracks photos not yet placed.
        leftoverPhotoCount = photos.size

        // Empty components are filled in slide order, and within each slide in the order
        // getEmptyImageComponents returns them.
        for (it in slides.filterWithEmptyImageComponents()) {
            for (emptyImageTypeComponent in it.getEmptyImageComponents()) {
                // getOrNull lets the loop run past the end of the photo list without placing
                // anything.
                val photo = this.photos.getOrNull(photoIndex)
                if (photo != null) {
                    setPhotoForSlide(
                        emptyImageTypeComponent,
                        photo,
                        project
                    )
                    photoIndex++
                    leftoverPhotoCount--
                }
            }
        }

        //adding new slides for remaining photos
        while (leftoverPhotoCount > 0 && layoutAsset.slides.any { it.nonThemeImageTypeComponents.isNotEmpty() }) {
            val slide = pickRandomSlide(project)
            if (slide != null) {
                leftoverPhotoCount -= slide.nonThemeImageTypeComponents.size

                addSlide(project, slide)
            }
        }

        // The event carries the slides list before clearState runs.
        events.postValue(SlideEvent.AddPhotosToProjectSuccess(slides))
        clearState()
    }

    final override fun addPhotos(project: Project, sortedPhotoList: ArrayList<Photo>, index: Int) {
        // The i-th photo goes to the i-th component without a photo. An index with no slide does
        // nothing and posts no event.
        slides.getOrNull(index)?.let { slide ->
            slide.imageTypeComponents.filter { it.photo == null }.forEachIndexed { i, comp ->
                sortedPhotoList.getOrNull(i)?.let { photo ->
                    setPhotoForSlide(comp, photo, project, true)
                }
            }

            events.postValue(SlideEvent.SlidePositionEvent.AddPhotos(index))
        }
    }

    override fun applyDownloadedPhoto(
        project: Project,
        index: Int,
        imageComponent: ImageComponent,
        downloadQueueItem: DownloadQueueItem
    ) {
        // Only the component is updated; index is unused and no event is posted.
        imageComponent.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project)
    }

    final override fun reorderSlides(
        project: Project,
        oldProjectSlides: List<Slide>,
        index: Int,
        isDraggingEnabled: Boolean
    ) {
        // Rebuilds layoutAsset first, so the upsell event reflects the project's current theme.
        initAspectRatios(project)

        val slidesForUpsell = ArrayList<Slide>()
        for (slide in oldProjectSlides) {

            for (component in slide.nonThemeImageTypeComponents) {
                // Each image component loses its file data id and gets a fresh random id. The id
                // is written to both photo.id and photoId so the two stay equal.
                component.fileData?.id = null
                val photoId = UUID.randomUUID().toString()
                component.photo?.id = photoId
                component.photoId = photoId
            }

            slide.checkIfImageComponentsAreHighResolution(project)

            // The given old slides are sent, not the repository's current list; the true flag is
            // the only other difference from clearSlides.
            slidesForUpsell.add(slide)
        }

        events.postValue(
            SlideEvent.UpdateAllSlidesForUpsellSuccess(
                slidesForUpsell,
                project,
                true
            )
        )
    }

    final override fun removeSlidesByPhotoId(project: Project, photoId: String) {
        // All work is delegated, passing the current slides and null for both optional arguments.
        checkStretchedPhotos(photoId, project, slides, null, null)
    }

    override fun fillSlideWithPhotos(
        project: Project,
        sortedPhotoList: List<Photo>,
        slide: Slide?,
        existingSlide: Slide?
    ) {
        // Without an existing slide, the new slide replaces position 0; an empty slides list makes
        // the assignment below throw.
        val position = existingSlide?.position ?: 0
        slide?.let {
            // Components are sorted top-left to bottom-right, so the i-th sorted photo lands in
            // the i-th visual slot.
            it.imageTypeComponents.sortComponentsTopLeftToBottomRight().forEachIndexed { i, comp ->
                sortedPhotoList.getOrNull(i)?.let { photo ->
                    setPhotoForSlide(comp, photo, project, true)
                    // File data is carried over from the existing component already holding the
                    // same photo id, so that data is not lost when the layout changes.
                    existingSlide?.imageTypeComponents?.let {
                        val existingComponent =
                            existingSlide.imageTypeComponents.firstOrNull { comp ->
                                comp.photoId == photo.id
                            }
                        existingComponent?.let {
                            comp.fileData = existingComponent.fileData
                        }
                    }
                }
            }
            slide.position = position
            slides[position] = slide
            events.postValue(SlideEvent.SlidePositionEvent.UpdateLayoutAsset(position))
        }

    }

    final override fun insertSlide(
        index: Int,
        project: Project,
        selectedItem: Slide
    ) {
        // A deep copy is inserted, so later edits to it do not reach the template slide.
        val slideCopy = selectedItem.deepCopy()
        val newPosition = index + 1
        slideCopy.position = newPosition
        // The copy takes the add and delete visibility of the slide it follows. An index outside
        // the list throws.
        slideCopy.liveDataShowAdd.value = slides[index].liveDataShowAdd.value
        slideCopy.liveDataShowDelete.value = slides[index].liveDataShowDelete.value

        slides.add(newPosition, slideCopy)
        // Renumbering after the insert keeps every slide's position equal to its list index.
        slides.updatePositions()
        events.postValue(SlideEvent.AddSlideWithoutPhotoSuccess(index))
    }

    final override fun removeSlide(project: Project, index: Int) {
        // An out-of-range index throws before any event is posted.
        slides.removeAt(index)
        slides.updatePositions()
        events.postValue(SlideEvent.DeleteSlideSuccess(index))
    }

    final override fun clearSlides(project: Project) {
        // Same steps as reorderSlides, but over the repository's own slides and with the flag
        // false.
        initAspectRatios(project)
        val slidesForUpsell = ArrayList<Slide>()
        for (slide in slides) {

            for (component in slide.nonThemeImageTypeComponents) {
                component.fileData?.id = null
                val photoId = UUID.randomUUID().toString()
                component.photo?.id = photoId
                component.photoId = photoId
            }

            slide.checkIfImageComponentsAreHighResolution(project)

            slidesForUpsell.add(slide)
        }

        events.postValue(
            SlideEvent.UpdateAllSlidesForUpsellSuccess(
                slidesForUpsell,
                project,
                false
            )
        )
    }

    final override fun resetSlides(project: Project) {
        // Does nothing if the project has no saved state or no saved slides.
        project.printboxProject.projectSave?.let { projectSave ->
            projectSave.slides?.let { slides ->
                slides.forEachIndexed { index, slide ->
                    slide.position = index

                    slide.imageTypeComponents.forEach { imageComponent ->
                        imageComponent.setIsPhotoVirtuallyRotatedFlagIfApplicable(project, imageComponent.photo)
                    }
                }

                // A copied mutable list is stored, so changes here do not resize the saved list.
                this.slides = slides.toMutableList()
                clearState()
                val initEvent = SlideEvent.SlidesInitSuccess(
                    this.slides
                )
                // The init event is posted from the main looper after the state has been cleared.
                Handler(Looper.getMainLooper()).post {
                    events.postValue(initEvent)
                }
            }
        }
    }

    override fun initAspectRatios(project: Project) {
        layoutAsset =
            if (project.printboxProject.blockThemeJson != null) {
                project.printboxProject.blockThemeJson?.let {
                    it.breakIntoSlideLayoutAsset(
                        project.printboxProject.json?.blockJsonUrl!!,
                        null,
                        null
                    )
                }!!
            } else {
                // This code piece ensures if theme is not in project we use template available locally and
                // assign instance variable for deep usage
                if (project.printboxProject.themeJson == null && project.slideQuantityAdjustment) {
                    project.printboxProject.setThemeJsonFromProjectSaveTemplate(context)
                }
                // That's why its being used on NOT Nullable way.
                project.printboxProject.themeJson!!
            }
        // Runs on every rebuild, whichever source supplied the asset.
        layoutAsset.applyAdditionalFieldData()
    }
}
