/*
 * Keeps the photo-print editor's state. A PhotoPrintRepository holds the live list of prints, the
 * template slide and transaction events, and this view model fills, extends, converts and checks
 * that list. The list is set from chosen photos or from the saved slides, and it grows through
 * onAddPhoto. saveProject turns it back into projectSave slides using the template slide that
 * loadThemeJson sets. Download and upload callbacks find image components by photo id and update
 * them, and the count getters feed the base's limits and low-resolution check.
 */
package com.ixritra.android.module.editor.bookeditor.photoprint

import android.app.Application
import app.core.common.editor.ComponentHolder
import app.core.common.editor.EditorComponentImpl
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoPrint
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.parsePhotoPrintsToSlide
import com.ixritra.android.data.model.prepareForPrintboxUpload
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.repository.PhotoPrintRepository
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel
import logging.Logger

class PhotoPrintViewModel(application: Application) : BaseBookEditorViewModel(application) {

    /**
     * Created in init from the application context. PhotoPrintBookEditorActivity reads its
     * printsLiveData directly to sum quantities.
     */
    var repository: PhotoPrintRepository
    var selectedPhotoPrint: PhotoPrint? = null
    /**
     * Written by the activity's validateAndProceed, not computed here.
     */
    var totalQuantity = 0

    init {
        repository = PhotoPrintRepository(context = getApplication<Application>())
        // Builds the editor component only when ComponentHolder has none yet and stores it there,
        // so later view models reuse the same one. The inject call below relies on it being
        // non-null.
        ComponentHolder.component
            ?: EditorComponentImpl.builder()
                .appComponent(ComponentHolder.getAppComponent(application))
                .build()
                .also { ComponentHolder.component = it }
        ComponentHolder.component!!.inject(this)
    }

    /** The base's getLowResCount reads it through countLowResolutionImages. */
    @get:JvmName("countLowResPrints")
    val lowResCount: Int
        get() {
            val photoPrints = repository.printsLiveData.value

            return if (photoPrints != null) {
                // Flattens every print's image components and counts the low-resolution ones. For
                // example, print 0 with one low-res image and print 2 with two give 3, and indices
                // 0 and 2 go into pagesWithLowResImages.
                photoPrints.flatMapIndexed { index, printPhoto ->
                    printPhoto.checkIfImageComponentsAreHighResolution(getProject())
                    val imageTypeComponents = printPhoto.imageTypeComponents
                    val lowResCount =
                        imageTypeComponents.count { imageComponent -> !imageComponent.isHighResolution }

                    if (lowResCount > 0) {
                        pagesWithLowResImages.run {
                            // Records each print index only once, so repeated reads of the getter
                            // add no duplicates.
                            if (!this.contains(index)) {
                                this.add(index)
                            }
                        }
                    }

                    return@flatMapIndexed imageTypeComponents
                }.count { !it.isHighResolution }
            } else {
                // With no list yet the count is 0, so the low-resolution check finds nothing.
                Logger.error("Failed to get lowResCount: photoPrints is null")
                0
            }
        }

    fun getDefaultCount(): Int = 0


    fun onInitialPhotosSelected(photoId: String?) {
        findPhotos(photoId)?.let { photos ->
            val project = getProject()
            // Replaces any existing list with prints for the found photos, starting at position 0.
            // When findPhotos returns null, the list is left as it is.
            repository.printsLiveData.value = repository.createPhotoPrints(
                photos = photos,
                position = 0,
                project = project
            )
        }
        // Runs whether or not any photos were found.
        queuePhotos(photoId)
    }

    fun onAddPhoto(position: Int?, photoId: String?) {
        val photos = this.findPhotos(photoId)
        // A found but empty selection reports that no photo was found. A null result falls through
        // to the limit check and then adds nothing.
        if (photos?.isEmpty() == true) {
            emitNoPhotoFound(photoId!!)
            return
        }
        // Compares the number of prints, not their quantities, with maximumPhotoCount.
        // photoPrintCount requires the list to be set.
        if (photoPrintCount >= maximumPhotoCount) {
            emitBookLimitViewStateLiveData(
                maximumPhotoCount,
                BookLimitsViewState.MAX_ITEM_COUNT_REACHED
            )
            return
        }
        val selectedPhotos = this.findPhotos(photoId!!)
        selectedPhotos?.let { photos ->
            val project = getProject()
            // Takes lastIndex before adding, e.g. 2 for three prints, so the new prints are
            // created from position 3.
            val start: Int = repository.printsLiveData.value!!.lastIndex

            repository.printsLiveData.value?.addAll(
                repository.createPhotoPrints(
                    photos = photos,
                    position = start + 1,
                    project = project
                )
            )

            val end: Int = repository.printsLiveData.value!!.size

            val photoPrintTransaction =
                PhotoPrintRepository.PhotoPrintTransaction(PhotoPrintRepository.PhotoPrintTransactionState.ADD_PHOTO_PRINT_COMPLETED)
            // With three prints plus two added, the transaction carries position 2 and
            // secondaryPosition 5, the size after adding. Position 2 is also marked as selected.
            photoPrintTransaction.position = start
            photoPrintTransaction.secondaryPosition = end
            repository.selectedPositions.add(start)
            repository.transactionLiveData.value = photoPrintTransaction
        }
    }


    fun loadThemeJson() {
        // Fills themeJson from the saved project template only when it is absent; the !! below
        // relies on this.
        if (getProject().printboxProject.themeJson == null) {
            setThemeJsonFromProjectSaveTemplate(
                getProject().printboxProject,
                getApplication<Application>()
            )
        }
        val themeJson = getProject().printboxProject.themeJson!!
        themeJson.deepCopy()
        // Copies the first theme slide as the template that saveProject passes to
        // parsePhotoPrintsToSlide. first() throws if the theme has no slides.
        repository.slide = themeJson.slides.first().deepCopy()
    }

    fun initPhotoPrintsFromProject() {
        val project = getProject()
        project.printboxProject.projectSave?.let {
            val list = mutableListOf<PhotoPrint>()
            // Builds one print per saved slide, keeping that slide's components and quantity.
            // Nothing happens when projectSave is null.
            for (i in 0 until it.slides.size) {
                val components = it.slides[i].components
                val quantity = it.slides[i].quantity
                list.add(PhotoPrint(components, quantity))
            }
            repository.printsLiveData.value = list
        }
    }

    override fun saveProject() {
        // Runs through runTask. projectSave.slides is replaced only when a print list exists and
        // parsing returns non-null; otherwise the saved slides stay as they were.
        this.runTask {
            getProject().printboxProject.projectSave?.let { projectSave ->
                repository.printsLiveData.value?.let {
                    val slides =
                        parsePhotoPrintsToSlide(it, repository.slide)
                    if (slides != null) {
                        projectSave.slides = slides
                    }
                }
            }
        }
    }

    fun onNoOpUpdate() {
        // noop
    }

    fun notifyPhotoPrintsChanged() {
        // Re-posts the same list so that observers run again and the edit flag is set.
        repository.printsLiveData.value?.let { updateItems(it) }
    }

    override fun addQueueItems(photoId: String?, photos: List<Photo>?) {
        // Photos come from two sources: the id looked up with findPhotos and the given list. Any
        // photo whose toQueueItem returns null is skipped.
        photoId?.let {
            val photosToQueue = this.findPhotos(photoId)
            photosToQueue?.forEach { photo ->
                photo.toQueueItem(queueKey)?.let { queueItem ->
                    this.queueItems.add(
                        queueItem
                    )
                }
            }
        }
        photos?.forEach { photo ->
            photo.toQueueItem(queueKey)?.let { queueItem ->
                this.queueItems.add(
                    queueItem
                )
            }
        }

    }

    override fun onDownloadCompleted(downloadQueueItem: DownloadQueueItem) {
        val project = getProject()
        val photoId = downloadQueueItem.itemId

        // Takes the first image component across all prints whose photo id matches the downloaded
        // item, together with its print index. For example, prints [A with photo x, B with photo
        // y] and item y give position 1. No match gives (0, null), which leads only to the error
        // log below.
        val (position, downloadedItemImageComponent) =
            repository.printsLiveData.value?.flatMapIndexed { index, printPhoto ->
                printPhoto.imageTypeComponents.filter { imageComponent: ImageComponent ->
                    imageComponent.photo?.id == photoId
                }.map { imageComponent: ImageComponent ->
                    Pair(index, imageComponent)
                }
            }?.firstOrNull() ?: Pair(0, null)

        downloadedItemImageComponent?.let { imageComponent ->
            imageComponent.photo?.apply {
                // Download data is applied only when the photo has no file URI yet. The update
                // transaction for that print is recorded in either case.
                if (fileUriString == null || fileUriString!!.isEmpty()) {
                    imageComponent.updateImageComponentWithDownloadQueueItemData(
                        downloadQueueItem = downloadQueueItem,
                        project = project
                    )
                }
                Logger.debug("Update page $position")
                repository.recordTransaction(
                    position,
                    transaction = PhotoPrintRepository.PhotoPrintTransaction(PhotoPrintRepository.PhotoPrintTransactionState.UPDATE_PHOTO_PRINT_COMPLETED)
                )
            } ?: Logger.error("downloadedItemImageComponent.photo shouldn't be null")
        } ?: Logger.error("downloadedItemImageComponent shouldn't be null")
    }


    override fun onUploadCompleted(uploadQueueItem: UploadQueueItem) {
        var printboxFileId = uploadQueueItem.printboxFileId
        var photoId = uploadQueueItem.itemId

        // A null id is logged and no component is updated.
        photoId ?: return Logger.error("UploadQueueItem PhotoId is missing, something went wrong." +
                "This could potentially be caused by DownloadQueueItem conversion to" +
                "UploadQueueItem to be problematic. Debug QueueManagerService.")

        // Unlike downloads, every matching image component in every print gets the new FileData,
        // so a photo used twice is updated in both places.
        repository.printsLiveData.value?.forEach { printPhoto ->
            printPhoto.imageTypeComponents
                .filter { imageComponent: ImageComponent ->
                    imageComponent.photoId == photoId
                }
                .forEach { imageComponent ->
                    imageComponent.fileData = FileData().prepareForPrintboxUpload(printboxFileId)
                }
        }
    }

    /**
     * Multiplies the component's width and height by the slide dimensions from the project JSON,
     * e.g. a width of 0.5 with a slide width of 6 gives 3.0. project.printboxProject.json must be
     * non-null.
     */
    fun getComponentSizeInches(imageComponent: ImageComponent): Pair<Float, Float> {
        val project = getProject()

        val slideDimensions = project.editorType.getSlideDimensions(
            project.printboxProject.json!!
        )

        val imageComponentSizeWidth = imageComponent.width * slideDimensions.first
        val imageComponentSizeHeight = imageComponent.height * slideDimensions.second
        return Pair(imageComponentSizeWidth, imageComponentSizeHeight)

    }

    @get:JvmName("minimumPrintCount")
    val minimumPhotoCount: Int
        get() = getProject().printboxProject.productFamily.selectedProductSize?.minimumPhoto ?: 1

    val photoPrintCount: Int
        get() = repository.printsLiveData.value!!.size

    val maximumPhotoCount: Int
        get() = getProject().printboxProject.productFamily.selectedProductSize?.maximumPhoto ?: 1


    val maximumPage: Int
        get() = getProject().printboxProject.productFamily.selectedProductSize?.maximumPage ?: 1



    override fun getSpine(): Spine? {
        return null
    }

    fun onEditorStateChanged(isReady: Boolean) {
        // Do nothing
    }

    override fun countLowResolutionImages() = lowResCount

    override fun getImageComponentSize(imageComponent: ImageComponent): Pair<Float, Float>? = getComponentSizeInches(imageComponent)

    /**
     * The base's minimum-page rule receives the minimum photo count from the selected product
     * size.
     */
    override fun getMinimumPage() = minimumPhotoCount

    override fun getPhotoCount() = repository.printsLiveData.value?.size ?: 0

    /** The prints changed in place: the editor shows them again. */
    private fun updateItems(photoPrints: List<PhotoPrint>) {
        // Marks the prints as edited before posting them.
        hasEditedPhotoprint = true
        // Posting the same list instance still notifies observers, because LiveData dispatches on
        // every setValue call.
        repository.printsLiveData.value = photoPrints
    }
}

/** The prints of the editor are the mutable lists that createPhotoPrints and initPhotoPrintsFromProject post. */
private fun List<PhotoPrint>.addAll(photoPrints: List<PhotoPrint>) = (this as MutableList<PhotoPrint>).addAll(photoPrints)
