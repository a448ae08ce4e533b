/*
 * Builds and keeps the pages of a simple book: the front cover split into a left and a right page,
 * a fixed spread, photo pages, and an empty last page, all published through the pages LiveData.
 * The page building is delegated to SimpleBookPageHelper, which this class resets, fills with
 * photos or image components, and then reads back from pageHelper.pages. populatePages builds from
 * new photos, refreshPages builds from the project's save, and updateCoverPages swaps in rebuilt
 * cover pages. Each change is announced through pageTransactionStates. slide, frontCoverSlide and
 * selectedScaleType are lateinit and are read during building, so setCoverTheme and
 * updateCoverSlides must run first.
 */
package com.ixritra.android.data.repository

import android.content.Context
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.applyAdditionalFieldData
import com.ixritra.android.data.model.titleAndSubtitle
import com.ixritra.android.data.model.updateCoverSlideComponentsRelativeToEdgeDimension
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookPageHelper
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookPageHelper.PhotoPopulationAction
import androidx.lifecycle.MutableLiveData
import app.kit.editor.utils.EditorUtils
import com.ixritra.android.data.model.save
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.prepareForPrintboxUpload
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import app.editor.project.helper.IntentHelper
import com.ixritra.android.util.setValueOnMainThread

class SimpleBookPageRepository(val context: Context) {
    val pageHelper = SimpleBookPageHelper(context)
    lateinit var layoutAsset: LayoutAsset
    lateinit var frontCoverLayoutAsset: LayoutAsset
    lateinit var slide: Slide
    lateinit var frontCoverSlide: Slide
    lateinit var selectedScaleType: String
    var coverTitle: String? = null
    val pages = MutableLiveData<List<Page>>()
    var pageTransactionStates = MutableLiveData<PageTransactionState>()

    /**
     * The shared enum constant gets the positions written on it before it is posted, and positions
     * the caller leaves out become -1.
     */
    fun postPageTransaction(oldPagePosition: Int = -1, newPosition: Int = -1, pageTransactionState: PageTransactionState) {
        pageTransactionState.oldPagePosition = oldPagePosition
        pageTransactionState.newPosition = newPosition
        pageTransactionStates.setValueOnMainThread(pageTransactionState)
    }

    /**
     * Throws if no page list has been posted yet.
     */
    fun getPageCount() = pages.value!!.size

    fun populatePages(toBeProcessPhotos: List<Photo>, project: Project) {
        // The book has three pages beyond the photos. With 4 photos pageCount is 7: indices 0 and
        // 1 are the cover halves, 6 is the empty last page, fixedSpreadIndex gets an empty page,
        // and each other index is a left slide page when even and a right one when odd.
        val pageCount = toBeProcessPhotos.size + 3
        val slide = slide
        val frontCoverSlide = frontCoverSlide
        val aspectFitBorder = isAspectFitBorder()
        pageHelper.run {
            reset()
            photos = toBeProcessPhotos.toMutableList()
            this.pageCount = pageCount
            // The cover slide is fitted to the cover workspace and to a spine size computed from
            // the page count, but only for scale types other than ASPECTFIT_BORDER.
            if (!aspectFitBorder)
                project.printboxProject.json?.printboxCoverWorkspace?.let { workspace ->
                    updateCoverSlideComponentsRelativeToEdgeDimension(
                        frontCoverSlide,
                        workspace,
                        EditorUtils.getSpineSize(pageCount)
                    )
                }
            for (index in 0 until pageCount)
                when (index) {
                    0 -> addLeftPage(frontCoverSlide, null, PhotoPopulationAction.CREATE, project)
                    1 -> addRightPage(frontCoverSlide, PhotoPopulationAction.CREATE, aspectFitBorder, project)
                    // The fixed spread starts out as an empty page
                    fixedSpreadIndex -> pages.add(Page(ArrayList(), 2, fixedSpreadIndex))
                    this.pageCount - 1 -> addEmptyPage()
                    else -> {
                        if (index % 2 == 0) {
                            addLeftSlidePage(slide, index, aspectFitBorder, PhotoPopulationAction.CREATE, project)
                        } else if (index % 2 != 0) {
                            addRightSlidePage(slide, index, aspectFitBorder, PhotoPopulationAction.CREATE, project)
                        }
                    }
                }
        }
        // The helper's page list becomes the published pages.
        pages.setValueOnMainThread(pageHelper.pages)
    }

    fun setLayoutAssets(layout: LayoutAsset, coverLayout: LayoutAsset) {
        layoutAsset = layout
        frontCoverLayoutAsset = coverLayout
        // Of the two assets, only the cover layout gets the additional field data applied.
        frontCoverLayoutAsset.applyAdditionalFieldData()
    }

    /**
     * Calls this before setCoverTheme has set selectedScaleType throw
     * UninitializedPropertyAccessException.
     */
    fun isAspectFitBorder() = selectedScaleType == "ASPECTFIT_BORDER"

    fun refreshPages(project: Project) {
        val projectSave = project.save
        if (projectSave != null) {
            val imageComponents = mutableListOf<ImageComponent>()
            for (slide in projectSave.slides) {
                imageComponents.addAll(slide.nonThemeImageTypeComponents)
            }

            val frontCover = projectSave.slides.firstOrNull()
            // The first saved slide is the front cover, and the first part of its titleAndSubtitle
            // becomes the cover title.
            coverTitle = frontCover?.titleAndSubtitle?.first

            // The page count is two per saved slide, less one when isEvenPageCount holds for the
            // photo count. For example, 5 slides give 9 pages in that case and 10 otherwise.
            val addFixedPage = EditorUtils.isEvenPageCount(imageComponents.size)
            val pageCount = if (addFixedPage) (projectSave.slides.size) * 2 - 1 else (projectSave.slides.size) * 2
            pageHelper.populatePages(
                imageComponents,
                slide,
                frontCoverSlide,
                project,
                isAspectFitBorder(),
                pageCount,
                coverTitle,
                PhotoPopulationAction.REFRESH
            )
        }

        // Posted even when the project has no save, in which case observers get whatever the
        // helper last held.
        pages.setValueOnMainThread(pageHelper.pages)
    }

    /**
     * A null themeId leaves both the scale type and the project unchanged.
     */
    fun setCoverTheme(themeId: String?, project: Project?) {
        if (themeId != null) {
            selectedScaleType = themeId
            if (project != null) {
                project.printboxProject?.coverThemeName = selectedScaleType
            }
        }
    }

    /**
     * Both slides are looked up by the selected scale type in their layout asset. A layout with no
     * match keeps its previous slide, so on the first call a miss leaves that slide unset.
     */
    fun updateCoverSlides() {
        pageHelper.findSlideByPersonalizeId(
            layoutAsset,
            selectedScaleType
        )?.let {
            slide = it.deepCopy()
        }
        pageHelper.findSlideByPersonalizeId(
            frontCoverLayoutAsset,
            selectedScaleType
        )?.let {
            frontCoverSlide = it.deepCopy()
        }
    }

    fun updateCoverPages(project: Project) {
        // Only the two cover pages are rebuilt and replaced in place
        (pages.value as MutableList<Page>?)?.let {
            // The current page count is kept so the spine size and the helper's layout match the
            // existing book.
            val pageCount = it.size
            val imageComponents = mutableListOf<ImageComponent>()
            // The photos of both cover halves are gathered left first, then right, so the helper
            // can place them again in the same order.
            it[0].nonThemeImageTypeComponents.forEach { imageComponent ->
                imageComponents.add(imageComponent)
            }
            it[1].nonThemeImageTypeComponents.forEach { imageComponent ->
                imageComponents.add(imageComponent)
            }
            updateCoverSlides()
            val frontCoverSlide = frontCoverSlide
            val isAspectFitBorder = isAspectFitBorder()
            val coverTitle = coverTitle
            pageHelper.run {
                reset()
                this.pageCount = pageCount
                this.imageComponents = imageComponents.toMutableList()
                if (!isAspectFitBorder)
                    project.printboxProject.json?.printboxCoverWorkspace?.let { workspace ->
                        updateCoverSlideComponentsRelativeToEdgeDimension(
                            frontCoverSlide,
                            workspace,
                            EditorUtils.getSpineSize(pageCount)
                        )
                    }
                addLeftPage(frontCoverSlide, coverTitle, PhotoPopulationAction.REFRESH, project)
                addRightPage(frontCoverSlide, PhotoPopulationAction.REFRESH, isAspectFitBorder, project)
                // Inside run, pages resolves to the helper's list, and with ASPECTFIT_BORDER it
                // gets fit-XY applied in place of the workspace fitting above.
                if (isAspectFitBorder) {
                    EditorUtils.applyFitXYToPages(pages, project, pageCount)
                }
            }
            // Only indices 0 and 1 are swapped, in place, and no new list is posted, so observers
            // learn of the change only through COVER_UPDATE_COMPLETED.
            it[0] = pageHelper.pages[0]
            it[1] = pageHelper.pages[1]

            postPageTransaction(pageTransactionState = PageTransactionState.COVER_UPDATE_COMPLETED)
        }
    }

    /** The cover title, under the name the editor's checks read it by. */
    val title get() = coverTitle

    /** A photo of the pages finished downloading: the components showing it take its file and dimensions. */
    fun updateImageComponentWithDownloadQueueItemDataForPrintbox(project: Project, downloadQueueItem: DownloadQueueItem) {
        // Every matching component on every page is updated, and one state is posted for each of
        // them, so a page showing the photo twice posts twice. The page at position 1 also gets
        // the spine for the helper's page count.
        pages.value?.forEachIndexed { index, page ->
            page.imageTypeComponents.filter { it.photo?.id == downloadQueueItem.itemId }.forEach {
                it.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project,
                    if (page.position == 1) project.getSpine(EditorUtils.getSpineSize(pageHelper.pageCount)) else null)
                postPageTransaction(index, index, PageTransactionState.UPDATE_PAGE_COMPLETED)
            }
        }
    }

    /** A photo finished uploading: the components holding it take the shop's file id. */
    fun updateImageComponentWithUploadQueueItemForPrintbox(printboxFileId: String?, photoId: String) {
        // Components are matched here by photoId rather than by photo?.id, and no transaction
        // state is posted.
        pages.value?.forEach { page ->
            page.imageTypeComponents.filter { it.photoId == photoId }.forEach { it.fileData = FileData().prepareForPrintboxUpload(printboxFileId) }
        }
    }

    /** The pages made again from the photos they hold, in the layout chosen now. */
    fun refreshPhotoComponents(project: Project) {
        // The current size is passed as the page count, so the book keeps its length.
        pages.value?.let { current ->
            pageHelper.populatePages(current.flatMap { it.nonThemeImageTypeComponents }, slide, frontCoverSlide, project,
                isAspectFitBorder(), current.size, coverTitle, PhotoPopulationAction.REFRESH)
            pages.setValueOnMainThread(pageHelper.pages)
        }
    }

    /** [photo] takes the place of the photo on [page]. */
    fun replacePhotoInPage(page: Page, photo: Photo, project: Project) {
        // Only the first non-theme image component takes the photo, and a page without one is left
        // as it is with nothing posted.
        page.nonThemeImageTypeComponents.firstOrNull()?.let {
            it.setPhoto(photo, project.editorType, IntentHelper.getPrintboxProjectId(project),
                spine = if (page.position == 1) project.getSpine(EditorUtils.getSpineSize(pageHelper.pageCount)) else null)
            postPageTransaction(page.position, page.position, PageTransactionState.REPLACE_PAGE_COMPLETED)
        }
    }

    /** [photos] added to the book, a page each after its pages: the pages are made again with all the photos. */
    fun insertPagesAtPosition(photos: List<Photo>, project: Project) {
        // Photos of all current pages come first in page order, followed by the new ones, and
        // components without a photo are dropped. With 4 held photos and 2 new ones, populatePages
        // builds 6 + 3 = 9 pages.
        val held = pages.value.orEmpty().flatMap { it.nonThemeImageTypeComponents }.mapNotNull { it.photo }
        populatePages(held + photos, project)
        // No positions are passed, so both are -1 on the posted constant.
        postPageTransaction(pageTransactionState = PageTransactionState.ADD_PAGES_COMPLETED)
    }

    /**
     * The positions live on the shared constant and are overwritten by every postPageTransaction.
     * JvmName makes the newPosition getter visible to Java as getNewPagePosition.
     */
    enum class PageTransactionState(
        var oldPagePosition: Int = 0,
        @get:JvmName("getNewPagePosition")
        var newPosition: Int = 0
    ) {
        ADD_PAGES_COMPLETED,
        UPDATE_PAGE_COMPLETED,
        DELETE_PAGE_COMPLETED,
        COVER_UPDATE_COMPLETED,
        REPLACE_PAGE_COMPLETED,
    }
}
