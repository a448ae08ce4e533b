/*
 * Booklet editor view model that keeps its pages in a BookletPageRepository and turns editor
 * events into repository calls, reading the base class's project throughout. Photo selections go
 * through onPhotosAdded or onPhotosUpdated into the repository. That repository rebuilds pages
 * after applying a FULLBLEED cover theme and copying cover slides, in that order. Download and
 * upload completions are matched to image components by photo id and patched in place. saveSlides
 * turns the repository pages into project slides, either freshly or by merging them with existing
 * ones. Positions 0 and 1 are the spine-related pages, though download handling and page sizing
 * give a spine only to position 1.
 */
package com.ixritra.android.module.editor.bookeditor.booklet

import android.app.Application
import app.core.common.editor.ComponentHolder
import logging.Logger
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.parseAsSlide
import com.ixritra.android.data.model.prepareForPrintboxUpload
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.model.zipWithNextNoAdjacent
import com.ixritra.android.data.repository.BookletPageRepository
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel
import app.kit.ui.extensions.toSpinePageCount

class BookletViewModel(application: Application) : BaseBookEditorViewModel(application) {

    /**
     * Holds the page list that nearly every method here reads through pages.value and pageCount.
     */
    var pageRepository: BookletPageRepository = BookletPageRepository(getApplication())

    /**
     * Read by getPageSize and getCurrentSpine to decide whether spine dimensions apply; when it is
     * null, no spine is used.
     */
    var currentPage: Page? = null

    /**
     * Evaluated once on first access and falls back to SQUARE when no product size is selected, so
     * later size changes are not seen.
     */
    private val orientation: String by lazy {
        project.printboxProject.productFamily.selectedProductSize?.orientation ?: "SQUARE"
    }

    init {
        ComponentHolder.editorComponent(application).inject(this)
    }

    override fun onCleared() {}

    override fun onPhotosAdded(count: Int?, photoSourceKey: String?) {
        // If no photos are added, show the empty selection dialog.
        val photos = getSelectedPhotos(photoSourceKey)
        // A null selection is not treated as empty here; only a non-null empty list shows the
        // dialog.
        if (photos?.isEmpty() == true) {
            // Throws if the source key is null while the selection is empty.
            showEmptySelection(photoSourceKey!!)
            return
        }

        // Check if we can add more pages.
        if (getMaxPageIndex() >= getMaximumPageCount() - 1) {
            showBookLimit(
                getMaximumPageCount(),
                BookLimitsViewState.MAX_ITEM_COUNT_REACHED,
            )
            return
        }

        // Add the photos to the repository
        getSelectedPhotos(photoSourceKey!!)?.run {
            pageRepository.addPhotoPages(this, project)
        }
    }

    override fun onPhotosUpdated(photoSourceKey: String?) {
        getSelectedPhotos(photoSourceKey)?.let { photos ->
            pageRepository.run {
                // The cover theme must be set before copying cover slides so the copied covers
                // match it.
                setCoverTheme("FULLBLEED", project)
                copyCoverSlides()
                populatePages(photos, project)
            }
        }
        // Runs even when there is no selection to populate pages from.
        refreshPhotos(photoSourceKey)
    }

    override fun updateThemes() {
        project.printboxProject.run {
            // Throws unless both block and cover theme JSON are present.
            pageRepository.setLayoutAssets(blockThemeJson!!, coverThemeJson!!)
        }
    }

    override fun reloadPages() {
        // Pages are only reloaded when the project has saved data.
        project.printboxProject.projectSave?.run {
            pageRepository.run {
                setCoverTheme("FULLBLEED", project)
                copyCoverSlides()
                refreshPages(project)
            }
        }
    }

    override fun saveProject() {
        // Saving goes through runAsync instead of running inline on the caller.
        runAsync { saveSlides() }
    }

    override fun refreshSpine() {
        pageRepository.pages.value?.run {
            super.updateSpineSlides(
                pages = this,
                positions = IntRange(0, 1),
                spine = getSpine(project, pageRepository.pageCount.toSpineIndex()),
            )
        }
    }

    override fun onDownloadCompleted(downloadQueueItem: DownloadQueueItem) {
        // The label lets the nested run blocks reach the repository's members rather than those of
        // the page list.
        pageRepository.run _downloadCompleted@{
            val downloadProject = project
            val downloadId = downloadQueueItem.itemId

            // Keeps the last matching page index; if no component matches, page 0 is still
            // notified.
            var pageUpdated = 0

            // Find the image component with the given photo ID and update it.
            this@_downloadCompleted.pages.value?.run {
                forEachIndexed { index, page ->
                    page.imageTypeComponents.forEach { imageComponent ->
                        if (imageComponent.photo?.id == downloadId) {
                            // Only the page at position 1 carries the spine.
                            val spine = (if (page.position == 1) {
                                // Here the spine is sized from the helper's photo count, not from
                                // pageCount as in refreshSpine.
                                getSpine(downloadProject, this@_downloadCompleted.bookletPageHelper.photoCount)
                            } else {
                                null
                            })
                            imageComponent.updateImageComponentWithDownloadQueueItemData(
                                downloadQueueItem,
                                downloadProject,
                                spine,
                            )
                            Logger.log("Update page $index")
                            pageUpdated = index
                        }
                    }
                }
            }

            // A single notification is sent after the whole scan, even when several pages matched.
            this.notifyTransactionState(
                index = pageUpdated,
                state = BookletPageRepository.PageTransactionState.UPDATE_PAGE_COMPLETED,
            )
        }
    }

    override fun onUploadCompleted(uploadQueueItem: UploadQueueItem) {
        pageRepository.run {
            val printboxFileId = uploadQueueItem.printboxFileId
            // Throws if the upload item has no item id.
            val photoId = uploadQueueItem.itemId!!

            // Walks the helper's page list rather than pages.value, and gives every component with
            // that photo id new upload file data.
            this.bookletPageHelper.pages.forEach { page ->
                page.imageTypeComponents.forEach { imageComponent ->
                    imageComponent.run {
                        if (this.photoId == photoId) {
                            this.fileData = FileData().prepareForPrintboxUpload(printboxFileId)
                        }
                    }
                }
            }
        }
    }

    override fun getLowResCount(): Int {
        var lowResCount = 0

        // Pages with 2 and 0 low-resolution images give a total of 2 and record index 0. Indices
        // are added at most once and are never removed here, so they build up across calls.
        pageRepository.pages.value?.forEachIndexed { index, page ->
            page.checkIfImageComponentsAreHighResolution(project)
            page.imageTypeComponents.count { !it.isHighResolution }.run {
                if (this > 0 && !lowResPageIndices.contains(index)) lowResPageIndices.add(index)
                lowResCount += this
            }
        } ?: Logger.logError("Failed to get lowResCount: pages is null")

        return lowResCount
    }

    /**
     * Falls back to 1 when no product size is selected.
     */
    override fun getMinimumPageCount(): Int =
        project.printboxProject.productFamily.selectedProductSize?.minimumPage
            ?: 1

    /**
     * Falls back to 1 when no product size is selected, which together with getMaxPageIndex blocks
     * adding past the first page.
     */
    override fun getMaximumPageCount(): Int =
        project.printboxProject.productFamily.selectedProductSize?.maximumPage
            ?: 1


    /**
     * Returns -1 when the repository has no pages.
     */
    override fun getMaxPageIndex(): Int = pageRepository.pageCount - 1


    override fun getPageSize(imageComponent: ImageComponent): Pair<Float, Float> {
        pageRepository.run {
            val page = currentPage
            val project = project
            return imageComponent.run {
                val spine = (
                    if (page != null && page.position == 1) {
                        getSpine(project, pageRepository.bookletPageHelper.photoCount)
                    } else {
                        null
                    }
                    )

                val spreadSize =
                    getSlideDimensions(getEditorType(project), project.printboxProject.json!!, spine)

                // Scales the component by the slide dimensions, so a width of 0.5 on a 2000-wide
                // spread gives 1000.
                Pair(this.width * spreadSize.first, this.height * spreadSize.second)
            }
        }
    }

    override fun getCurrentSpine(): Spine? {
        currentPage?.let { page ->
            pageRepository.run {
                // Pages at positions 0 and 1 get a spine; any other position, or a null current
                // page, returns null.
                when (page.position) {
                    0, 1 -> {
                        return getSpine(project, this.pageCount.toSpineIndex())
                    }
                    else -> {}
                }
            }
        }
        return null
    }

    override fun setEditable(editable: Boolean) {
    }

    override fun getPageOffset(): Int = 0

    /**
     * Saves the slides to be used in the editor.
     */
    fun saveSlides() {
        project.printboxProject.projectSave?.run {
            // Empty slides mean a first save, so the pages are converted from scratch; otherwise
            // the existing slides are merged.
            if (slides.isEmpty()) {
                // First time saving the project, create the slides and add to the project.
                pageRepository.pages.value?.run {
                    slides = generateNewSlidesForBooklet()
                }
            } else {
                // Update the modified slides and add the newly added slides to the slides list.
                pageRepository.pages.value?.run {
                    slides = mergeSlides(slides)
                }
            }
        }
    }

    /**
     * Creates the slides based on the preview pages.
     */
    fun List<Page>.generateNewSlidesForBooklet(): MutableList<Slide> {
        val slideList = mutableListOf<Slide>()
        // Each element yielded by zipWithNextNoAdjacent becomes one slide, in page order.
        this@generateNewSlidesForBooklet.zipWithNextNoAdjacent().forEach {
            slideList.add(it.parseAsSlide())
        }
        return slideList
    }

    /**
     * Get the index of the last page from page repository
     */
    fun getLastPageIndex(): Int? = pageRepository.pages.value?.lastIndex?.minus(1)

    /**
     * Collects the non-theme images from all current pages and repopulates the helper with them
     * using REFRESH and the current page count. It then publishes the helper's pages back to
     * pages.value.
     */
    fun regeneratePhotoPages() {
        pageRepository.run {
            // Generate pages
            setCoverTheme("FULLBLEED", project)
            copyCoverSlides()
            pages.value?.apply {
                val images = ArrayList<ImageComponent>()
                forEach { images.addAll(it.nonThemeImageTypeComponents) }
                bookletPageHelper.populatePhotos(images, slide,frontCoverSlide, project, this.size, coverTitle, BookletPageHelper.PhotoPopulationAction.REFRESH)
                pages.value = bookletPageHelper.pages
            }
        }
    }

    /**
     * Reports the number of pages, not photos, and 0 when the list is null.
     */
    override fun getPhotoCount() = pageRepository.pages.value?.size ?: 0
}

/** The sheets of a booklet of this many pages, which its spine is sized by. */
internal fun Int.toSpineIndex() = toSpinePageCount()
