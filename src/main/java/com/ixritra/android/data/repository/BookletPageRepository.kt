/*
 * Builds and rebuilds the pages of a booklet from photos and publishes them through LiveData, with
 * a second LiveData for completed page transactions. setLayoutAssets must run first, then
 * copyCoverSlides takes the assets' FULLBLEED slides as templates. Only after that can
 * populatePages, refreshPages or refreshCover run, since they read the lateinit slide fields. Each
 * build resets the shared BookletPageHelper, fills it with photos or image components and a total
 * page count, asks it for covers and inner pages, and publishes its page list.
 */
package com.ixritra.android.data.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.applyAdditionalFieldData
import com.ixritra.android.data.model.getTitleAndSubtitle
import com.ixritra.android.data.model.getNonThemeImageTypeComponents
import com.ixritra.android.data.model.save
import com.ixritra.android.data.model.updateCoverSlideComponentsRelativeToEdgeDimension
import com.ixritra.android.module.editor.bookeditor.booklet.BookletPageHelper
import com.ixritra.android.util.coverPageEdgeDimensions
import com.ixritra.android.util.setValueOnMainThread

class BookletPageRepository(val context: Context) {

    /**
     * Set by setLayoutAssets; copyCoverSlides searches it for the inner-page template.
     */
    lateinit var layoutAsset: LayoutAsset
    lateinit var frontCoverLayoutAsset: LayoutAsset
    /**
     * Reading this before copyCoverSlides has found a FULLBLEED slide throws
     * UninitializedPropertyAccessException.
     */
    lateinit var slide: Slide
    lateinit var frontCoverSlide: Slide
    /**
     * Cached by refreshPages and reused by refreshCover, which does not read the saved project.
     */
    var coverTitle: String? = null

    /**
     * One helper serves every build, and each build calls reset() on it before filling it again,
     * so two builds running at once would share its state.
     */
    val bookletPageHelper: BookletPageHelper = BookletPageHelper(context)

    val pages: MutableLiveData<MutableList<Page>> = MutableLiveData()
    var transactionState: MutableLiveData<PageTransactionState> = MutableLiveData()

    fun notifyTransactionState(
        oldPosition: Int = -1,
        newPosition: Int = -1,
        state: PageTransactionState
    ) {
        // Enum constants are single shared instances, so these positions are stored on the
        // constant and replaced by the next call with the same state; -1 means no position.
        state.oldPagePosition = oldPosition
        state.newPagePosition = newPosition

        transactionState.setValueOnMainThread(state)
    }

    /**
     * Throws if pages has never been set; pageCount below returns 0 instead.
     */
    fun getPageCount(): Int = pages.value!!.size

    fun populatePages(toBeProcessPhotos: List<Photo>, project: Project) {
        val myPhotos = toBeProcessPhotos

        val imageCount = myPhotos.size
        // One page per photo plus one. For 3 photos this gives 4 pages: 0 front cover, 1 back
        // cover, 2 even page, 3 odd page.
        val pageCount = imageCount + 1
        val slide = this.slide
        val frontCoverSlide = this.frontCoverSlide

        bookletPageHelper.reset()

        bookletPageHelper.photos = myPhotos.toMutableList()
        bookletPageHelper.totalPageCount = pageCount

        // Cover components are recalculated for the total page count, and only when the project
        // has a cover workspace.
        project.printboxProject.json?.printboxCoverWorkspace?.let {
            frontCoverSlide.updateCoverSlideComponentsRelativeToEdgeDimension(
                it,
                pageCount.coverPageEdgeDimensions
            )
        }

        // With no photos pageCount is 1, so only the front cover is made.
        for (i in 0 until pageCount) {
            when {
                i == 0 -> bookletPageHelper.createNewBookletFrontCoverPage(
                    frontCoverSlide,
                    null,
                    action = BookletPageHelper.PhotoPopulationAction.CREATE,
                    project
                )

                i == 1 -> bookletPageHelper.createNewBookletBackCoverPage(
                    frontCoverSlide,
                    action = BookletPageHelper.PhotoPopulationAction.CREATE,
                    project
                )

                // Reached only for i of 2 or more, since the first two branches take 0 and 1.
                i % 2 == 0 -> bookletPageHelper.createNewEvenPage(
                    slide,
                    position = i,
                    action = BookletPageHelper.PhotoPopulationAction.CREATE,
                    project
                )
                i % 2 != 0 -> bookletPageHelper.createNewOddPage(
                    slide,
                    position = i,
                    action = BookletPageHelper.PhotoPopulationAction.CREATE,
                    project
                )
            }
        }
        // Published once, after all pages are made, so observers get the whole list at once.
        pages.setValueOnMainThread(bookletPageHelper.pages)
    }

    fun setLayoutAssets(layoutAsset: LayoutAsset, frontCoverLayoutAsset: LayoutAsset) {
        this.layoutAsset = layoutAsset
        this.frontCoverLayoutAsset = frontCoverLayoutAsset
        // Only the front cover asset gets the additional field data.
        frontCoverLayoutAsset.applyAdditionalFieldData()
    }

    fun refreshPages(project: Project) {
        // With no saved project nothing is rebuilt, yet the helper's current pages are still
        // published below.
        val projectSave = project.save
        projectSave?.let {
            val photos = ArrayList<ImageComponent>()

            // Photos are gathered slide by slide, so slide order sets their order.
            for (slide in it.slides) {
                photos.addAll(slide.getNonThemeImageTypeComponents())
            }
            // The cover title is the first item of the first slide's title pair. It is null when
            // there are no slides.
            coverTitle = it.slides.firstOrNull()?.getTitleAndSubtitle()?.first
            val photosSize = photos.size
            val slide = this.slide
            val frontCoverSlide = this.frontCoverSlide

            // The page count is photos plus one, the same rule as populatePages.
            bookletPageHelper.updateExistingPages(
                photos,
                slide,
                frontCoverSlide,
                project,
                photosSize + 1,
                coverTitle,
                BookletPageHelper.PhotoPopulationAction.REFRESH
            )
        }
        pages.setValueOnMainThread(bookletPageHelper.pages)
    }

    fun setCoverTheme(themeName: String?, project: Project?) {
        project?.printboxProject?.coverThemeName = themeName
    }

    fun copyCoverSlides() {
        // Each template is replaced by deepCopy() of the asset's FULLBLEED slide; if none is found
        // the previous value stays, or stays unset.
        bookletPageHelper.findSlideByType(layoutAsset, "FULLBLEED")?.let {
            slide = it.deepCopy()
        }
        bookletPageHelper.findSlideByType(frontCoverLayoutAsset, "FULLBLEED")?.let {
            frontCoverSlide = it.deepCopy()
        }
    }


    fun refreshCover(project: Project) {
        // Does nothing before pages is first set, and needs at least two pages, or indexing 0 and
        // 1 throws.
        pages.value?.let { pages ->
            val size = pages.size
            // Positions 0 and 1 hold the front and back cover pages.
            val nonThemeImageComponents = arrayListOf<ImageComponent>()
            pages[0].getNonThemeImageTypeComponents().forEach {
                nonThemeImageComponents.add(it)
            }
            pages[1].getNonThemeImageTypeComponents().forEach {
                nonThemeImageComponents.add(it)
            }

            // Fresh templates are taken before the cover components are recalculated for size
            // pages.
            copyCoverSlides()
            val frontCoverSlide = this.frontCoverSlide
            val coverTitle = this.coverTitle

            // The helper is emptied and given only the cover images, so it builds just the two
            // cover pages copied into positions 0 and 1 below.
            bookletPageHelper.reset()
            bookletPageHelper.totalPageCount = size
            bookletPageHelper.imageComponents = nonThemeImageComponents.toMutableList()

            project.printboxProject.json?.printboxCoverWorkspace?.let {
                frontCoverSlide.updateCoverSlideComponentsRelativeToEdgeDimension(
                    it,
                    size.coverPageEdgeDimensions
                )
            }

            bookletPageHelper.createNewBookletFrontCoverPage(
                frontCoverSlide,
                coverTitle,
                action = BookletPageHelper.PhotoPopulationAction.REFRESH,
                project
            )
            bookletPageHelper.createNewBookletBackCoverPage(
                frontCoverSlide,
                action = BookletPageHelper.PhotoPopulationAction.REFRESH,
                project
            )

            // The list is changed in place and not set on the LiveData again; observers learn of
            // it through COVER_UPDATE_COMPLETED.
            pages[0] = bookletPageHelper.pages[0]
            pages[1] = bookletPageHelper.pages[1]
            notifyTransactionState(state = PageTransactionState.COVER_UPDATE_COMPLETED)
        }
    }

    /** The number of pages, none before the first are made. */
    val pageCount: Int
        /**
         * The getter gets another JVM name so it does not clash with getPageCount(); an unset list
         * counts as 0.
         */
        @JvmName("pageCountNow") get() = pages.value?.size ?: 0

    /** The position [index] was changed to [state]. */
    fun notifyTransactionState(index: Int, state: PageTransactionState) = notifyTransactionState(index, index, state)

    /** [photos] added after the booklet's photos: its pages are made again with all of them. */
    fun addPhotoPages(photos: List<Photo>, project: Project) {
        // Photos already placed, covers included, in page order; components with no photo are
        // dropped. Two held photos plus one new one give 3 photos and 4 pages.
        val held = pages.value.orEmpty().flatMap { it.getNonThemeImageTypeComponents() }.mapNotNull { it.photo }
        populatePages(held + photos, project)
        notifyTransactionState(state = PageTransactionState.ADD_PAGES_COMPLETED)
    }

    enum class PageTransactionState {
        ADD_PAGES_COMPLETED,
        UPDATE_PAGE_COMPLETED,
        DELETE_PAGE_COMPLETED,
        COVER_UPDATE_COMPLETED;

        /**
         * Stays 0 until notifyTransactionState sets it.
         */
        var oldPagePosition: Int = 0

        @set:JvmName("setNewPosition")
        var newPagePosition: Int = 0
    }
}
