/*
 * Builds one single-photo slide per photo, picking for each the layout slide whose aspect ratio is
 * nearest the photo's width to height. initAspectRatios must run before the other methods: it
 * fills productAspectRatioAttributeList and rebuilds the theme's slides as one copy of the first
 * theme slide per ratio, which then serves as layoutAsset. replacePhotos, setPhotos and
 * applyDownloadedPhoto look up the nearest ratio and then the matching layout slide. addSlide
 * places photos[photoIndex] into the slide's first image component, so callers set photoIndex
 * before calling it. Results reach observers through events, some posted via a main-looper
 * Handler.
 */
package app.slides

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.ProductAspectRatioAttribute
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getNearestAspectRatio
import com.ixritra.android.data.model.getProductAttributeAspectRatioList
import com.ixritra.android.data.model.getSlideAtRandomPosition
import com.ixritra.android.data.model.getSlideByNearestAspectRatio
import com.ixritra.android.data.model.setPhotoForGivenSlideDimensions
import com.ixritra.android.data.model.setPhotoResolutionQuality
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.module.advancededitor.repository.NonBookSlideRepository
import unnamed.GeneralUtils
import app.slides.SlideEditor.SlideEvent

class NonBookPhotoSlideRepository(context: Context) : NonBookSlideRepository(context) {

    /**
     * Filled only by initAspectRatios; as a lateinit property, reading it before that call throws.
     * It holds the product's ratios followed by their rotated forms.
     */
    lateinit var productAspectRatioAttributeList: List<ProductAspectRatioAttribute>

    override fun initAspectRatios(project: Project) {
        // The theme JSON is built from the project's save template when missing, because it is
        // dereferenced with !! further down.
        if (project.printboxProject.themeJson == null) {
            project.printboxProject.setThemeJsonFromProjectSaveTemplate(context)
        }
        val aspectRatioList: MutableList<ProductAspectRatioAttribute> =
            project.printboxProject.productFamily.getProductAttributeAspectRatioList()
        // every non-square ratio is also offered rotated (height and width swapped)
        val flippedList = aspectRatioList.filter { it.ratioWidth != it.ratioHeight }.map {
            ProductAspectRatioAttribute(
                "${it.ratioHeight.toInt()}:${it.ratioWidth.toInt()}",
                "${it.ratioHeight.toInt()}:${it.ratioWidth.toInt()}",
                it.ratioHeight,
                it.ratioWidth,
                it.originalId, true
            )
        }
        aspectRatioList.addAll(flippedList)
        productAspectRatioAttributeList = aspectRatioList
        val themeJsonReference = project.printboxProject.themeJson!!
        // Only the first theme slide is kept as a model and the slide list is replaced by an empty
        // one, so a theme with no slides ends with no slides at all.
        val dummySlide = themeJsonReference.slides.firstOrNull()
        themeJsonReference.slides = ArrayList()
        // the first theme slide is copied once per aspect ratio
        dummySlide?.let { slide ->
            productAspectRatioAttributeList.forEach {
                // The same model slide is updated on each pass and then deep-copied, so each copy
                // keeps its own ratio while the model ends with the last one.
                slide.productAspectRatioAttribute = it
                themeJsonReference.slides.add(slide.deepCopy())
            }
        }
        // Afterwards layoutAsset and the project's themeJson are the same object.
        layoutAsset = themeJsonReference
    }

    override fun loadSlides(project: Project, photos: ArrayList<Photo>) {
        // Saved slides replace the current list. When the project has no save or no saved slides,
        // the current slides are sent unchanged and clearState is not called.
        project.printboxProject.projectSave?.slides?.let {
            slides = it.toMutableList()
            clearState()
        }
        val event = SlideEvent.UpdateAllSlidesSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.postValue(event) }
    }

    override fun replacePhotos(project: Project, photos: ArrayList<Photo>) {
        this.photos = photos
        this.leftoverPhotoCount = photos.size
        this.photoIndex = 0
        // photoIndex is set before addSlide, because addSlide reads this.photos[photoIndex] to
        // fill the slide.
        photos.forEachIndexed { index, photo ->
            photoIndex = index
            // The photo's width divided by its height picks the nearest product ratio, and that
            // ratio picks the layout slide.
            val ratio = this.photos[photoIndex].width / this.photos[photoIndex].height
            val productAspectRatio = productAspectRatioAttributeList.getNearestAspectRatio(ratio)
            val slide = this.layoutAsset.getSlideByNearestAspectRatio(productAspectRatio)
            // A photo without a matching layout slide is skipped, yet leftoverPhotoCount still
            // drops by one, so the count ends at zero.
            slide?.let {
                it.designServicePageAttribute = DesignServicePageAttributes.CONTENT
                addSlide(project, it)
            }
            leftoverPhotoCount--
        }
        clearState()
        val event = SlideEvent.SlidesInitSuccess(slides)
        Handler(Looper.getMainLooper()).post { events.postValue(event) }
    }

    override fun addSlide(project: Project, slide: Slide) {
        // The position is the index the slide gets when it is appended below; with three slides
        // already present it is 3.
        slide.setLiveDataPosition(this.slides.lastIndex + 1)
        // Slides without a ratio attribute are appended without a photo. Otherwise only the first
        // image component gets photos[photoIndex], sized to the ratio's width and height.
        slide.productAspectRatioAttribute?.let {
            slide.imageTypeComponents.firstOrNull()?.let { imageComponent ->
                setPhotoForSlide(
                    imageComponent, this.photos[photoIndex], project,
                    slideSpec = Pair(
                        it.ratioWidth.toFloat(),
                        it.ratioHeight.toFloat()
                    )
                )
                // Resolution quality is recomputed after the photo is set, and
                // project.printboxProject.json must not be null.
                imageComponent.setPhotoResolutionQuality(
                    project.editorType,
                    project.printboxProject.json!!, false
                )
            }
        }
        this.slides.add(slide)
    }

    override fun applyDownloadedPhoto(project: Project, index: Int, imageComponent: ImageComponent, downloadQueueItem: DownloadQueueItem) {
        // any stops at the first slide with a non-theme component holding the downloaded item's
        // id, so only that slide is rebuilt.
        slides.any { currentSlide ->
            currentSlide.nonThemeImageTypeComponents.filter { imageComponent ->
                imageComponent.photo?.id == downloadQueueItem.itemId
            }.run {
                if (isNotEmpty()) {
                    val component = first()
                    // The downloaded photo must not be null, and the slide's ratio is chosen again
                    // from that photo's own width and height.
                    val ratio = downloadQueueItem.photo!!.width / downloadQueueItem.photo!!.height
                    val productAspectRatio = productAspectRatioAttributeList.getNearestAspectRatio(ratio)
                    val slide = layoutAsset.getSlideByNearestAspectRatio(productAspectRatio)
                    slide?.let {
                        // Every image component of the new slide gets the downloaded photo and the
                        // queue item's data.
                        it.imageTypeComponents.forEachIndexed { index, imageComponent ->
                            imageComponent.setPhotoForGivenSlideDimensions(downloadQueueItem.photo, project.editorType,
                            true, false, Pair(
                                productAspectRatio.ratioWidth.toFloat(),
                                productAspectRatio.ratioHeight.toFloat()
                            ))
                            imageComponent.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project)
                        }
                        it.checkIfImageComponentsAreHighResolution(project)
                        // The new slide takes the old one's position and page attribute and
                        // replaces it at that index, which relies on a slide's position matching
                        // its index in slides.
                        it.position = currentSlide.position
                        it.designServicePageAttribute = currentSlide.designServicePageAttribute
                        slides[currentSlide.position] = it
                    }
                    // Sent even when no layout slide was found and the old slide stays. Unlike the
                    // other events here, it is set directly rather than posted.
                    events.setValue(SlideEvent.SlidePositionEvent.UpdateDownloadedPhoto(currentSlide.position))
                    return@any true
                } else {
                    return@any false
                }
            }
        }
    }

    override fun pickRandomSlide(project: Project) : Slide? {
        return this.layoutAsset.getSlideAtRandomPosition()
    }

    override val slideCount get() = slides.size

    override fun getMaxPages(project: Project): Int {
        val productSize: ProductSize? = GeneralUtils.getProductSize(project)
        // Falls back to 1 when no product size is found; getMinPages does the same with
        // minimumPhoto.
        return productSize?.maximumPhoto ?: 1
    }

    override fun getMinPages(project: Project): Int {
        val productSize: ProductSize? = GeneralUtils.getProductSize(project)
        return productSize?.minimumPhoto ?: 1
    }

    override fun computeComponentSize(
        imageComponent: ImageComponent, index: Int, project: Project
    ): Pair<Float, Float> {
        // Scales the component by the slide's ratio: a 100 by 100 component on a 4:3 slide gives
        // (400, 300). The slide must have a ratio attribute.
        val slide = getSlide(index)
        val ratioW = imageComponent.width.toFloat() *
                slide.productAspectRatioAttribute!!.ratioWidth.toFloat()

        val ratioH = imageComponent.height.toFloat() *
                slide.productAspectRatioAttribute!!.ratioHeight.toFloat()
        return Pair(ratioW, ratioH)
    }

    /**
     * Uses the same matching as replacePhotos, but leftoverPhotoCount is neither reset nor counted
     * down. The event is posted straight to events rather than through a main-looper Handler, and
     * before clearState.
     */
    override fun setPhotos(project: Project, photos: ArrayList<Photo>) {
        this.photos = photos
        this.photoIndex = 0
        photos.forEachIndexed { index, photo ->
            photoIndex = index
            val ratio = this.photos[photoIndex].width / this.photos[photoIndex].height
            val productAspectRatio = productAspectRatioAttributeList.getNearestAspectRatio(ratio)
            val slide = this.layoutAsset.getSlideByNearestAspectRatio(productAspectRatio)
            slide?.let {
                it.designServicePageAttribute = DesignServicePageAttributes.CONTENT
                addSlide(project, it)
            }
        }
        events.postValue(SlideEvent.AddPhotosToProjectSuccess(slides))
        clearState()
    }

    override fun fillSlideWithPhotos(
        project: Project, sortedPhotoList: List<Photo>,
        currentSlide: Slide?, sourceSlide: Slide?
    ) {
        // Without a source slide the result goes to position 0.
        val slidePosition = sourceSlide?.position ?: 0
        if (currentSlide != null) {
            val aspectRatioAttribute = currentSlide.productAspectRatioAttribute
            // Nothing changes and no event is sent when there is no current slide or it has no
            // ratio attribute.
            if (aspectRatioAttribute != null) {
                currentSlide.imageTypeComponents.forEachIndexed { index, imageComponent ->
                    sortedPhotoList.getOrNull(index)?.let {
                        imageComponent.setPhotoForGivenSlideDimensions(it, project.editorType,
                            true, false, Pair(
                                aspectRatioAttribute.ratioWidth.toFloat(),
                                aspectRatioAttribute.ratioHeight.toFloat()
                            ))
                        val imageComponentFromSourceSlide = sourceSlide?.imageTypeComponents?.getOrNull(index)
                        imageComponentFromSourceSlide?.let {
                            imageComponent.fileData = imageComponentFromSourceSlide.fileData
                        }
                    }
                }

                currentSlide.checkIfImageComponentsAreHighResolution(project)
                currentSlide.position = slidePosition
                currentSlide.designServicePageAttribute = sourceSlide?.designServicePageAttribute
                // Replaces the slide at that position, so slidePosition must be a valid index in
                // slides.
                slides[slidePosition] = currentSlide
                events.postValue(SlideEvent.SlidePositionEvent.UpdateLayoutAsset(slidePosition))
            }
        }
    }

    override fun applyCropResult(
        intent: Intent, slidePosition: Int,
        imageComponent: ImageComponent, project: Project
    ) {
        // A component without a photo is left as it is, and no event is sent.
        imageComponent.photo?.let {
            // The crop rectangle and rotation then come from the crop result intent, and
            // resolution quality is recomputed for the new photo.
            imageComponent.photo = it.convertToPhonePhoto().updateEditedPhoto()
            imageComponent.updateImageRectAndRotation(intent, project.editorType)
            imageComponent.setPhotoResolutionQuality(
                project.editorType,
                project.printboxProject.json!!, false
            )
            events.postValue(SlideEvent.SlidePositionEvent.EditPhoto(slidePosition))
        }
    }
}
