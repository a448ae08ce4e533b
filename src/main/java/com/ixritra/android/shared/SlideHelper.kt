/*
 * Keeps a project's working list of slides and fills their image components with photos, taken in
 * order from photoList through the photoIndex cursor. Editing steps report what changed by posting
 * a SlideTransactionState, with its payload attached, on transactionStateLiveData. Upload and
 * download results are matched back to components by photo id. reset must run before a new project
 * is loaded, because it also replaces both LiveData instances.
 */
package com.ixritra.android.shared

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getSlideWithClosestToImageComponentCount
import com.ixritra.android.data.model.prepareForPrintboxUpload
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import logging.Logger

import com.ixritra.android.data.model.ProductAspectRatioAttribute

open class SlideHelper(context: Context) {

    /**
     * Must be assigned before getSlideImageCount runs, or that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutAsset: LayoutAsset

    var slidesLiveData = MutableLiveData<List<Slide>>()

    var slides = mutableListOf<Slide>()

    var transactionStateLiveData = MutableLiveData<SlideTransactionState>()

    var photoList: List<Photo> = emptyList()

    /**
     * Index of the next photo in photoList that addSlide will place; it only moves forward until
     * reset sets it back to 0.
     */
    var photoIndex = 0

    /** The aspect ratios of the product's sizes, each also turned sideways, that photos are matched to. */
    var productAspectRatioAttributeList: MutableList<ProductAspectRatioAttribute> = mutableListOf()

    var updatedPositions: MutableSet<Int> = mutableSetOf()

    var downloadQueueItems: MutableSet<DownloadQueueItem> = mutableSetOf()

    var photos: MutableSet<Photo> = mutableSetOf()

    var project: Project? = null

    var maxPhotoCount = 0

    open fun addSlide(project: Project, slide: Slide) {
        // The position equals the index the slide gets once it is appended, e.g. 3 when three
        // slides exist.
        slide.position = (slides.lastIndex + 1)
        slide.imageTypeComponents.forEach {
            // With 5 photos, photoIndex 4 and three image components, the first component gets
            // photo 4 and the other two stay untouched, leaving photoIndex at 5.
            val photo = photoList.getOrNull(photoIndex)
            photo?.let { p ->
                it.setPhoto(p, project.editorType, project.printboxProject.json!!)
                photoIndex++
            }
        }
        slides.add(slide)
    }

    fun reset() {
        // New LiveData objects replace the old ones, so observers of the previous instances get no
        // further updates and must observe again.
        slidesLiveData = MutableLiveData()
        slides = mutableListOf()
        transactionStateLiveData = MutableLiveData()
        updatedPositions.clear()
        downloadQueueItems.clear()
        photoList = mutableListOf()
        photoIndex = 0
        project = null
    }

    fun getSlideImageCount(): Int {
        // If maxPhotoCount is 4 and the closest layout slide has 3 image components, the result is
        // 3; if no slide is found, the result is 4.
        val slideImageCount = layoutAsset.getSlideWithClosestToImageComponentCount(maxPhotoCount)
        return (slideImageCount?.imageTypeComponents?.size ?: maxPhotoCount)
    }

    fun updatePhotoLimits(project: Project) {
        // The limits are the selected product size's; with none selected, maxPhotoCount keeps its
        // previous value.
        project.printboxProject.productFamily.selectedProductSize?.let {
            maxPhotoCount = it.maximumPhoto
            it.minimumPhoto
        }
    }

    fun applyPrintboxUploadData(url: String, id: String?) {
        // Without an id, no component can be matched, so nothing is changed.
        if (id == null) {
            Logger.error("UploadQueueItem PhotoId is missing, something went wrong." +
                "This could potentially be caused by DownloadQueueItem conversion to" +
                "UploadQueueItem to be problematic. Debug QueueManagerService.")
            return
        }
        // Each component holding the photo gets its own fresh FileData.
        slides.forEach { slide ->
            slide.imageTypeComponents.filter {
                it.photoId == id
            }.forEach {
                it.fileData = FileData().prepareForPrintboxUpload(url)
            }
        }
    }

    fun replaceSlide(position: Int, slide: Slide?) {
        // position must be a valid index into slides. A null slide keeps a deep copy with its
        // components emptied and its layout link cleared, so the page stays in place but holds no
        // content.
        when {
            slide != null -> {
                slides[position] = slide
            }
            else -> {
                slides[position] = slides[position].deepCopy().apply {
                    components = mutableListOf()
                    layoutAssetSlideId = null
                }
            }
        }
    }

    /**
     * Components of newSlide are filled by index from photoList, and components beyond the list's
     * end are left as they are. A component whose photo also sat in oldSlide takes over that
     * component's fileData, so earlier file state carries over. A null newSlide yields null.
     */
    open fun refillSlide(project: Project, photoList: List<Photo>, newSlide: Slide?, oldSlide: Slide): Slide? {
        val initialPosition = oldSlide.position
        newSlide?.imageTypeComponents?.forEachIndexed { index, imageComponent ->
            photoList.getOrNull(index)?.let { photo ->
                imageComponent.setPhoto(photo, project.editorType, project.printboxProject.json!!, true)
                val oldComponent = oldSlide.imageTypeComponents.firstOrNull { it.photoId == photo.id }
                if (oldComponent != null) {
                    imageComponent.fileData = oldComponent.fileData
                }
            }
        }
        newSlide?.position = initialPosition
        return newSlide
    }

    fun updateTransactionState(
        count: Int? = null,
        state: SlideTransactionState,
        scratchSlide: Slide? = null,
        scratchSlidesList: MutableList<Slide>? = null,
        slideMap: MutableMap<Int, Slide>? = null,
        photos: List<Photo>? = null,
        slideCount: Int? = null
    ) {
        scratchSlide?.let { state.setTransactionSlide(it) }
        count?.let { state.setSlidePosition(it) }
        scratchSlidesList?.let { state.setTransactionSlides(it) }
        // Unlike the other arguments, slideMap is always applied, so passing null clears batched
        // slides left on that constant.
        state.setBatchedSlides(slideMap)
        photos?.let { state.setPhotos(it) }
        slideCount?.let { state.setCount(it) }
        // postValue lets this run off the main thread, but several posts made before the main
        // thread handles them reach observers only as the last one.
        transactionStateLiveData.postValue(state)
    }

    /**
     * Returns the first slide, other than ignoreIndex, that contains the item's photo while every
     * other image component already has a file uri. For example, a slide with the photo, one
     * filled component and one empty component scores 2 of 3 and is skipped. Matching components
     * whose file changed are updated even on slides that are not returned.
     */
    fun findSlideForDownloadItem(downloadQueueItem: DownloadQueueItem, ignoreIndex: Int = -1, project: Project): Slide? {
        var slideResult: Slide? = null
        for (i in 0..slides.lastIndex) {
            if (i != ignoreIndex) {
                val slide = slides[i]
                var expectedSubmatches = 0
                var submatches = 0
                // Reset for each slide
                var submatchingSlide = -1
                slide.imageTypeComponents.forEachIndexed { index, component ->
                    expectedSubmatches++
                    val changedFile = component.photo?.originalFileUriString != downloadQueueItem.destinationFileUriString
                    if (component.photo?.id == downloadQueueItem.itemId) {
                        if (changedFile) component.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project)
                        submatchingSlide = index
                        submatches++
                    } else if (component.photo?.fileUriString != null) {
                        submatches++
                    }
                }
                // A slide with no image components never matches, because submatchingSlide stays
                // -1.
                if (submatchingSlide >= 0 && submatches == expectedSubmatches) {
                    slideResult = slides[i]
                    break
                }
            }
        }
        return slideResult
    }

    /**
     * Each constant is a single shared instance, so its payload fields keep whatever was last set,
     * across every update that uses that constant.
     */
    enum class SlideTransactionState(
        private var position: Int? = null,
        private var slide: Slide? = null,
        private var slides: MutableList<Slide>? = null,
        private var batchedSlides: Map<Int, Slide>? = null,
        private var photos: List<Photo>? = null,
        private var count: Int? = null
    ) {
        // The slide editors' page changes: a layout or page shifted, the view to refresh, a page lost.
        SLIDE_SHIFTING_LAYOUT,
        LAYOUT_SHIFTED_TO_SINGLE_SLIDE_LAYOUT,
        LAYOUT_SHIFTED_TO_MULTI_SLIDE_LAYOUT,
        SLIDE_SHIFTING_PAGE,
        REFRESHED_SLIDE_VIEW,
        FULL_PAGE_CHANGE,
        DEFAULT_SLIDE_STATE,
        ADD_SLIDE_WITH_IMAGES_COMPLETED,
        ADD_IMAGES_TO_SLIDES_COMPLETED,
        DELETE_IMAGES_FROM_SLIDES_COMPLETED,
        SLIDE_LAYOUT_UPDATE_COMPLETED,
        PHOTO_UPDATE_COMPLETED,
        TEXT_UPDATE_COMPLETED,
        DELETE_SLIDE_COMPLETED,
        UPDATE_SINGLE_SLIDE_COMPLETED,
        UPDATE_BATCHED_SLIDES,
        UPDATE_ALL_SLIDES,
        ERROR_SLIDE_IS_EMPTY;

        fun getBatchedSlides(): Map<Int, Slide>? = batchedSlides

        fun getCount(): Int? = count

        fun getPhotos(): List<Photo>? = photos

        fun getSlidePosition(): Int? = position

        fun getTransactionSlide(): Slide? = slide

        fun getTransactionSlides(): MutableList<Slide>? = slides

        fun setBatchedSlides(batchedSlides: Map<Int, Slide>?) {
            this.batchedSlides = batchedSlides
        }

        fun setCount(count: Int) {
            this.count = count
        }

        fun setPhotos(photos: List<Photo>) {
            this.photos = photos
        }

        fun setSlidePosition(position: Int?) {
            this.position = position
        }

        fun setTransactionSlide(slide: Slide) {
            this.slide = slide
        }

        fun setTransactionSlides(slides: MutableList<Slide>) {
            this.slides = slides
        }
    }
}
