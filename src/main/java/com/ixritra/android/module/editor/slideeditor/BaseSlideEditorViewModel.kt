package com.ixritra.android.module.editor.slideeditor

import android.app.Application
import android.content.Intent
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getPhotos
import com.ixritra.android.data.model.getSlideByComponentId
import com.ixritra.android.data.model.getSlideByImageComponentCount
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.module.editor.EditorViewModel
import com.ixritra.android.shared.SlideHelper
import com.ixritra.android.shared.logWithLocalyticsError

abstract class BaseSlideEditorViewModel(application: Application) :
    EditorViewModel(application) {

    abstract val slideHelper: SlideHelper

    var highResolutionOnly = false
    var slidePosition: Int = 0
    var componentIndex: Int = 0

    var selectedPhotos = mutableSetOf<Photo>()

    abstract fun updateSlideAt(position: Int, slide: Slide?)
    abstract fun swapPhotos(
        sourceComponentId: String,
        targetComponentId: String,
        sourcePhoto: Photo,
        targetPhoto: Photo
    )

    abstract fun movePhoto(sourceComponentId: String, targetComponentId: String, photo: Photo)
    abstract fun onIntentReceived(data: Intent)

    fun addPhotosToPhotoTray(photos: List<Photo>) {
        val project = getProject()
        projectEditingRepository.addPhotosToPhotoTray(project, photos)
        updateProject(project)
    }

    fun removeFromPhotoTray(photo: Photo) {
        val project = getProject()
        projectEditingRepository.removePhotoFromPhotoTray(project, photo)
        updateProject(project)
    }

    override fun getSlideCount(): Int {
        return calculateSlideCount(slideHelper.slides)
    }

    override fun saveProject() {
        updateProjectSave {
            getProject().printboxProject.projectSave?.let {
                it.slides = slideHelper.slides
            }
        }
    }

    /**
     * An out-of-range position returns an empty Slide and posts ERROR_SLIDE_IS_EMPTY instead of
     * throwing. For example, position 3 with 3 slides gives an empty Slide.
     */
    fun getCurrentSlide(): Slide = slideHelper.slides.getOrNull(slidePosition) ?: Slide().also {
        "Trying to get slide when slide is empty".logWithLocalyticsError()
        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.ERROR_SLIDE_IS_EMPTY
        )
    }

    /**
     * Pending download items are merged before the slide is read, so the returned slide already
     * includes them.
     */
    fun prepareSlide(position: Int): Slide {
        // Merge pending download queue items into the slide
        slideHelper.mergeItemsWithSlide(getProject(), position)

        // Query actual slide
        return slideHelper.slides.getOrNull(position)
            ?.apply {
                // Resolution is checked only on a slide that exists; the empty fallback skips it.
                checkIfImageComponentsAreHighResolution(getProject())
            } ?: Slide().also {
            "Trying to get slide when slide is empty".logWithLocalyticsError()
            slideHelper.updateTransactionState(
                transactionState = SlideHelper.SlideTransactionState.ERROR_SLIDE_IS_EMPTY
            )
        }
    }

    open fun removePhotoFromComponent(photo: Photo, componentId: String) {
        // An unknown component id changes nothing and posts no state.
        slideHelper.slides.getSlideByComponentId(componentId)?.let {
            val photos = it.getPhotos()
            photos.remove(photo)
            val updatedSlide = rebuildSlideWithPhotos(photos, it)
            updateSlideAt(it.position, updatedSlide)
            slideHelper.updateTransactionState(
                transactionState = SlideHelper.SlideTransactionState.DELETE_IMAGES_FROM_SLIDES_COMPLETED
            )
        }
    }

    open fun addPhotoToSlide(photo: Photo) {
        val photos = getCurrentSlide().getPhotos()
        photos.add(photo)

        // If no layout fits, the slide is left as is, but ADD_IMAGES_TO_SLIDES_COMPLETED is still
        // posted.
        rebuildSlideWithPhotos(photos, getCurrentSlide())?.let {
            updateSlideAt(slidePosition, it)
        }

        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.ADD_IMAGES_TO_SLIDES_COMPLETED,
            result = listOf(photo)
        )
    }

    open fun addDownloadQueueItem(downloadQueueItem: DownloadQueueItem): Boolean {
        slideHelper.downloadQueueItems.add(downloadQueueItem)
        // The item is always queued. The result only tells whether a slide for it exists yet.
        return slideHelper.findSlideForDownloadItem(downloadQueueItem, project = getProject()) != null
    }

    open fun applySlideLayout(selectedSlide: Slide) {
        // Create Mutable List
        val photos: MutableList<Photo> = getCurrentSlide().getPhotos()
        val slide = selectedSlide.deepCopy()
        val updatedSlide = slideHelper.refillSlide(getProject(), photos, slide?.deepCopy(), getCurrentSlide())
        // Update Slide
        updateSlideAt(slidePosition, updatedSlide)
        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED
        )
    }

    open fun replacePhotoInComponent(photo: Photo, componentId: String) {
        val slide = slideHelper.slides.getSlideByComponentId(componentId) ?: return
        val project = getProject()
        val updatesComponent = slide.getNonThemeImageComponentById(componentId)
        updatesComponent?.setPhoto(
            photo,
            project.getEditorType(),
            project.printboxProject.json,
            true
        )
        updateSlideAt(slide.position, slide)
        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED,
            result = listOf(photo)
        )
    }

    /**
     * @return true if photo can be added
     */
    open fun canAddPhotoToSlide(photo: Photo): Boolean {
        // This is a trial rebuild with one more photo; nothing is written back to the slide.
        val photos = getCurrentSlide().getPhotos().also { it.add(photo) }
        return rebuildSlideWithPhotos(photos, getCurrentSlide()) != null
    }

    open fun rebuildSlideWithPhotos(photos: List<Photo>, originalSlide: Slide): Slide? {
        val project = getProject()
        // Only the SingleCanvas editor picks a layout here. Every other editor type gets null, so
        // canAddPhotoToSlide is false for it.
        val result = if (project.getEditorType() == EditorType.BasicEditor.SingleCanvas) {
            slideHelper.layoutAsset.getSlideByImageComponentCount(
                photos.size,
                highResolutionOnly
            )
        } else {
            null
        }

        var index = 0
        // Photos fill the image components in order, and the index advances once per component.
        // For example, 3 photos in 4 components leave the fourth empty.
        result?.imageTypeComponents?.forEach { component ->
            photos.getOrNull(index)?.let { photo ->
                component.setPhoto(
                    photo,
                    project.getEditorType(),
                    project.printboxProject.json,
                    true
                )

                // A photo already on the original slide keeps its fileData, matched by photo id.
                originalSlide.imageTypeComponents?.find { it.photoId == photo.id }?.let {
                    component.fileData = it.fileData
                }
            }

            index++
        }

        // The rebuilt slide keeps the original slide's position, so updateSlideAt replaces the
        // same slot.
        result?.position = originalSlide.position

        return result
    }
}
