/*
 * Keeps an in-memory list of slides for a photo project and applies photo-pipeline results to
 * their image components: downloads, uploads, upscaling, face detection and crop edits. Each
 * update finds the matching component by photo id and changes it. It then reports the affected
 * slide through the shared events LiveData. New slides take photos in order from photos, using
 * photoIndex as a cursor that clearState rewinds. Subclasses supply how a downloaded file is
 * applied. checkStretchedPhotos finds stretched photos, tries to fix them and reports the counts
 * to crash reporting and analytics.
 */
package app.slides

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter
import logging.Logger
import app.selection.SlideIndexPredicate
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.*
import unnamed.GeneralUtils

/**
 * Subclasses must implement applyDownloadedPhoto. The other operations work on the shared slides
 * list and emit results through events.
 */
abstract class SlideEditor(
    val context: Context
) : SlideRepository<Slide> {

    var slides: MutableList<Slide> = mutableListOf()
    /**
     * Index of the next unused entry in photos; addSlide advances it once per component that
     * receives a photo.
     */
    var photoIndex: Int = 0
    var leftoverPhotoCount: Int = 0
    /**
     * Observers get one SlideEvent per change. Some updates set it directly and others post it, so
     * setters of value must run on the main thread.
     */
    val events = MutableLiveData<SlideEvent>()

    var photos: List<Photo> = listOf()

    /**
     * Rewinds the photo cursor and drops the queued photos but leaves slides untouched, so
     * existing slides keep their photos.
     */
    fun clearState() {
        photoIndex = 0
        leftoverPhotoCount = 0
        photos = listOf()
    }

    override fun setPhotoForSlide(
        component: ImageComponent,
        photo: Photo,
        project: Project,
        existingCrop: Boolean,
        resetCrop : Boolean,
        spine: Spine?,
        slideSpec: Pair<Float, Float>?,
    ) {
        // Position and dimensions are reset before the photo is placed, so the new fit is not
        // computed from the previous photo's layout.
        component.resetComponentPositionAndDimension()
        component.setIsPhotoVirtuallyRotatedFlagIfApplicable(project, photo)

        // A non-null slideSpec gives explicit slide dimensions. Without it the layout comes from
        // the project's workspace JSON, and the !! throws if that JSON is null.
        slideSpec?.let {
            component.setPhotoForGivenSlideDimensions(
                photo = photo,
                editorType = project.editorType,
                isNewPhoto = existingCrop,
                withCropping = resetCrop,
                slideDimensions = slideSpec
            )
        } ?: component.setPhoto(
            photo = photo,
            editorType = project.editorType,
            workspace = project.printboxProject.json!!,
            isNewPhoto = existingCrop,
            withCropping = resetCrop,
            spine = spine,
            shouldResizeTheComponentRectToFitFace = project.autoCropResizeComponent
        )
    }

    /** Puts the downloaded file of [downloadQueueItem] into [imageComponent] of the slide at [index]. */
    abstract fun applyDownloadedPhoto(
        project: Project,
        index: Int,
        imageComponent: ImageComponent,
        downloadQueueItem: DownloadQueueItem
    )

    /**
     * Routes the repository-level call to the subclass's applyDownloadedPhoto unchanged.
     */
    override fun applyDownloadQueueItem(
        project: Project,
        slideIndex: Int,
        imageComponent: ImageComponent,
        downloadQueueItem: DownloadQueueItem
    ) = applyDownloadedPhoto(project, slideIndex, imageComponent, downloadQueueItem)

    /**
     * Default only clears the component's crop; subclasses can override to do more.
     */
    open fun resetComponentCrop(project: Project, imageComponent: ImageComponent) {
        imageComponent.resetCrop()
    }


    /**
     * An out-of-range position does not throw. It logs, sets SlideMissing and returns a new blank
     * Slide that is not added to slides. Because it sets events.value, it must be called on the
     * main thread.
     */
    fun getSlide(position: Int): Slide {
        return slides.getOrNull(position) ?: run {
            Logger.error("Trying to get slide when slide is empty")
            events.value = SlideEvent.SlideMissing
            Slide()
        }
    }

    /**
     * Falls back to 1 when the project has no product size, and getMinPages does the same.
     */
    open fun getMaxPages(project: Project) = GeneralUtils.getProductSize(project)?.maximumPage ?: 1

    open fun getMinPages(project: Project) = GeneralUtils.getProductSize(project)?.minimumPage ?: 1

    /**
     * The slide's position is set to the current size, so it matches its index once appended.
     */
    open fun addSlide(project: Project, slide: Slide) {
        slide.position = slides.lastIndex + 1

        // Components are filled in order from the photo cursor. Example: with 5 photos, photoIndex
        // 3 and 3 components, the first two get photos 3 and 4, photoIndex becomes 5, and the
        // third stays empty.
        slide.nonThemeImageTypeComponents.forEach { imageComponent ->
            photos.getOrNull(photoIndex)?.let { photo ->
                setPhotoForSlide(imageComponent, photo, project)
                photoIndex++
            }
        }

        slides.add(slide)
    }

    /**
     * Only slides whose index the predicate accepts are measured and re-fitted with the spine. A
     * null predicate means no slide uses it.
     */
    fun checkStretchedPhotos(
        storeCode: String?,
        project: Project,
        slidesList: List<Slide>,
        slideIndexPredicate: SlideIndexPredicate?,
        spine: Spine?
    ) {
        var stretches = 0
        var fixedStretches = 0

        slidesList.forEachIndexed { index, slide ->
            // Only slides selected by the predicate are fixed against the spine
            val slideSpine: Spine?
            val slideSpec = if (slideIndexPredicate?.invoke(index) == true) {
                slideSpine = spine
                getSlideDimensions(
                    project.editorType,
                    project.printboxProject.json!!,
                    spine = spine
                )
            } else {
                slideSpine = null
                getSlideDimensions(
                    project.editorType,
                    project.printboxProject.json!!
                )
            }

            slide.nonThemeImageTypeComponents.forEach { component ->
                val isStretched = component.checkIfPhotoIsStretched(
                    project.editorType,
                    slideSpec
                )
                Logger.debug("Image component is $isStretched stretched")

                // A stretched component is always counted, but a fix is only tried when its photo
                // has no photoCrop.
                if (isStretched) {

                    val log =
                        "A stretch detected expected aspectRatio: {width: ${slideSpec.first}, height: " +
                                "${slideSpec.second}} ImageComponent: $component"
                    CrashReporter.getInstance().log(log)
                    stretches++

                    var resetCrop = component.photo?.photoCrop != null
                    // The fix clears the photo's dimensions and re-places it with cropping against
                    // the same spine used for measuring. It counts as fixed only if the recheck no
                    // longer finds a stretch.
                    if (!resetCrop) {
                        component.photo?.resetImageDimensions()
                        component.setPhoto(
                            component.photo,
                            project.editorType,
                            project.printboxProject.json!!,
                            withCropping = true,
                            spine = slideSpine
                        )

                        if (!component.checkIfPhotoIsStretched(
                                project.editorType,
                                slideSpec
                            )
                        ) {
                            fixedStretches++
                        }
                    }
                }
            }
        }

        // Reporting only happens when at least one stretch was found. Custom keys are set before
        // recordException so they are attached to that report.
        if (stretches > 0) {
            CrashReporter.getInstance().setCustomKey("project_id", project.id.toString())
            CrashReporter.getInstance().setCustomKey(
                "product_family_name",
                project.printboxProject.productFamily.displayName.toString()
            )
            CrashReporter.getInstance()
                .setCustomKey("product_size", GeneralUtils.getProductSize(project)?.displayName.toString())
            CrashReporter.getInstance().setCustomKey("stretched_images_count", stretches.toString())


            // fixedStretches can never exceed stretches, so this test and the one for eventType
            // agree. Example: 3 stretches with 2 fixed gives the not-fixed message,
            // not_fixed_stretches_count 1 and the event stretches_detected_not_fixed.
            val message =
                if (fixedStretches != stretches) "Stretch caught in a Project & Couldn't fix All Stretched photos!"
                else "Stretch caught in a Project & fixed All Stretched photos"
            Logger.debug("$message, Stretched images count: $stretches , fixed stretched images count: $fixedStretches")
            val ex = Exception(message)
            CrashReporter.getInstance().recordException(ex)

            //Log Firebase Analytics
            val params = Bundle()
            params.putString("project_id", project.id)
            params.putString("store_code", storeCode)
            params.putString(
                "item_name",
                project.printboxProject.productFamily.selectedProductSize?.displayName
            )
            params.putString(
                "item_id",
                project.printboxProject.productFamily.selectedProductSize?.valueId
            )
            //Number of detected stretches logging
            params.putInt("stretches_count", stretches)
            params.putInt("fixed_stretches_count", fixedStretches)
            params.putInt("not_fixed_stretches_count", stretches - fixedStretches)

            //Event type
            val eventType =
                if (fixedStretches < stretches) "stretches_detected_not_fixed"
                else "stretches_detected_all_fixed"

            FirebaseAnalytics.getInstance(context)
                .logEvent(eventType, params)
        } else {
            Logger.debug("No stretches detected, Yaaay!!")
        }


    }

    /**
     * index counts slides in list order, not slide.position. Every slide holding the photo is
     * updated at its first matching component, and one event is sent per such slide.
     */
    fun updateUpscaleStatus(upscaleStatus: Int?, photoId: String) {
        var index = 0
        for (slide in slides) {
            var imageComponent: ImageComponent? = null
            for (component in slide.nonThemeImageTypeComponents) {
                if (component.photo?.id == photoId) {
                    imageComponent = component
                    break
                }
            }
            imageComponent?.let {
                imageComponent.photo?.upscaleStatus = upscaleStatus
                val event = SlideEvent.SlidePositionEvent.UpdateUpscaledPhoto(
                    index
                )
                // The event is queued onto the main looper before postValue, so events for
                // different slides are delivered in slide order.
                Handler(Looper.getMainLooper()).post {
                    events.postValue(event)
                }
            }
            index++
        }
    }

    /**
     * All matching components of a slide are collected, but the method returns after applying the
     * first one. Each call therefore updates at most one component, in the first slide that holds
     * the photo.
     */
    open fun onPhotoDownloaded(project: Project, downloadQueueItem: DownloadQueueItem) {
        for (slide in slides) {
            val imageComponents = mutableListOf<ImageComponent>()
            for (component in slide.nonThemeImageTypeComponents) {
                if (component.photo?.id == downloadQueueItem.itemId) {
                    imageComponents.add(component)
                }
            }
            for (imageComponent in imageComponents) {
                applyDownloadedPhoto(
                    project,
                    slide.position,
                    imageComponent,
                    downloadQueueItem
                )

                // Resolution is rechecked after the new file is applied, because quality depends
                // on the downloaded image.
                slide.checkIfImageComponentsAreHighResolution(project)

                // The event carries slide.position, which differs from list order if positions
                // were not kept in sync.
                events.postValue(
                    SlideEvent.SlidePositionEvent.UpdateDownloadedPhoto(
                        slide.position
                    )
                )
                return
            }
        }
    }


    /**
     * Unlike the download path, this matches on photoId and updates every matching component in
     * every slide, posting one event for each.
     */
    fun onPhotoUploading(queueItem: QueueItem) {
        for (slide in slides) {
            for (component in slide.nonThemeImageTypeComponents) {
                if (component.photoId == queueItem.itemId) {
                    component.photo?.uploadingStatus = queueItem.status
                    val event = SlideEvent.SlidePositionEvent.UpdateUploadedPhoto(
                        slide.position
                    )
                    Handler(Looper.getMainLooper()).post {
                        events.postValue(event)
                    }
                }
            }
        }
    }

    /**
     * Only the first matching component is given the upload's file data and URL. No event is
     * emitted.
     */
    fun onPhotoUploaded(uploadQueueItem: UploadQueueItem) {
        // A missing itemId is logged and no component is updated.
        if (uploadQueueItem.itemId == null) {
            Logger.error("UploadQueueItem PhotoId is missing, something went wrong.This could potentially be caused by DownloadQueueItem conversion to" +
                    "UploadQueueItem to be problematic. Debug QueueManagerService.")
            return
        }
        for (slide in slides) {
            for (component in slide.nonThemeImageTypeComponents) {
                if (component.photoId == uploadQueueItem.itemId) {
                    component.fileData =
                        FileData().prepareForPrintboxUpload(uploadQueueItem.printboxFileId)
                    component.photo?.printboxPhotoUrl =
                        uploadQueueItem.printboxPhotoUrl

                    return
                }
            }
        }
    }

    /**
     * Stops at the first slide containing the photo and marks face detection as finished on it
     * before cropping.
     */
    fun applyDetectedFaces(
        photoId: String,
        detectedFacesList: List<Rect>,
        project: Project
    ) {
        var index = 0
        for (slide in slides) {
            var imageComponent: ImageComponent? = null
            for (component in slide.nonThemeImageTypeComponents) {
                if (component.photo?.id == photoId) {
                    imageComponent = component
                    break
                }
            }
            imageComponent?.let {
                imageComponent.photo?.detectedFaces = detectedFacesList.toMutableList()
                imageComponent.photo?.isFaceDetecting = false

                // Only the slide at list index 0 is cropped with a spine, taken from the project
                // for the current slideCount. The resolution check then uses hasSpine to match
                // that choice.
                val spine = if (index == 0) project.getSpine(slideCount) else null
                imageComponent.cropWithFaces(
                    editorType = project.editorType,
                    workspace = project.printboxProject.json!!,
                    spine = spine,
                    shouldResizeTheComponentRectToFitFace = project.autoCropResizeComponent
                )
                imageComponent.setPhotoResolutionQuality(
                    editorType = project.editorType,
                    workspace = project.printboxProject.json!!,
                    hasSpine = spine != null
                )

                val event = SlideEvent.SlidePositionEvent.UpdateFaceDetectedPhoto(
                    index
                )
                // The event is set with value inside a main-looper post, so this method can be
                // called from a background thread.
                Handler(Looper.getMainLooper()).post {
                    events.value = event
                }
                return
            }
            index++
        }
    }

    /**
     * Does nothing and emits no event when the component has no photo. Otherwise the photo is
     * replaced by its edited phone-photo form before its size is read from the crop intent.
     */
    open fun applyCropResult(
        intent: Intent,
        position: Int,
        component: ImageComponent,
        project: Project
    ) {
        component.photo?.let { photo ->
            component.photo = photo.convertToPhonePhoto().updateEditedPhoto()

            // Crop results are always applied without a spine, matching the hasSpine = false
            // quality check below.
            component.updateWidthAndHeightByUCropIntent(
                uCropIntent = intent,
                spine = null,
                workspace = project.printboxProject.json!!,
                editorType = project.editorType
            )
            component.updateImageRectAndRotation(intent, project.editorType)
            component.setPhotoResolutionQuality(
                editorType = project.editorType,
                workspace = project.printboxProject.json!!,
                hasSpine = false
            )

            // Sets value directly, so callers must be on the main thread.
            events.value = SlideEvent.SlidePositionEvent.EditPhoto(position)
        }
    }

    /**
     * Counts across all slides. Example: slides with 2 and 1 non-high-resolution components give
     * 3.
     */
    fun countLowResolutionComponents() = slides.sumOf { slide ->
        slide.nonThemeImageTypeComponents
            .count { !it.isHighResolution }
    }

    /**
     * Open so subclasses can report a different count. applyDetectedFaces reads it when choosing
     * the spine.
     */
    open val slideCount: Int
        get() = slides.size

    /**
     * Events sent through events. Most carry either whole slide lists or positions of slides that
     * changed.
     */
    sealed class SlideEvent {
        data class SlidesInitSuccess(val slides: List<Slide>) : SlideEvent()
        data class SlidesInitSuccessWithLeftOverPhotos(
            val slides: List<Slide>,
            val photos: List<Photo>
        ) : SlideEvent()

        data class AddPhotosToProjectSuccess(val slides: List<Slide>) :
            SlideEvent()

        data class AddSlideWithoutPhotoSuccess(val position: Int) : SlideEvent()
        data class DeleteSlideSuccess(val position: Int) : SlideEvent()
        data class UpdateSlidesAtPositionsSuccess(val positions: List<Int>) :
            SlideEvent()

        data class UpdateAllSlidesSuccessWithLeftOverPhotos(
            val slides: List<Slide>,
            val photos: List<Photo>
        ) : SlideEvent()

        data class UpdateAllSlidesSuccess(val slides: List<Slide>) :
            SlideEvent()

        data class UpdateAllSlidesForUpsellSuccess(
            val slides: List<Slide>,
            val project: Project,
            val isCrossProductFamily: Boolean
        ) : SlideEvent()

        /**
         * slidePosition is the value each producer chose: list index for upscale and face events,
         * slide.position for download and upload events.
         */
        sealed class SlidePositionEvent(open val slidePosition: Int) : SlideEvent() {
            data class EditPhoto(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class UpdateText(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class UpdateQuantity(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class UpdatePageAttribute(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class UpdateLayoutAsset(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class AddPhotos(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class RemovePhotos(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class ReplacePhotos(override val slidePosition: Int) : SlidePositionEvent(slidePosition)
            data class UpdateDownloadedPhoto(override val slidePosition: Int) :
                SlidePositionEvent(slidePosition)

            data class UpdateUploadedPhoto(override val slidePosition: Int) :
                SlidePositionEvent(slidePosition)

            data class UpdateFaceDetectedPhoto(override val slidePosition: Int) :
                SlidePositionEvent(slidePosition)

            data class UpdateUpscaledPhoto(override val slidePosition: Int) :
                SlidePositionEvent(slidePosition)
        }

        /**
         * Set by getSlide when the requested position has no slide.
         */
        object SlideMissing : SlideEvent()
    }
}
