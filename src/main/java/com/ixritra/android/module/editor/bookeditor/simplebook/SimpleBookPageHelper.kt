/*
 * Builds the ordered page list of a simple book from one interior slide and one front-cover slide,
 * and places photos into each page's non-theme image components. populatePages is the entry point.
 * It resets state while keeping photos, stores the source components and the page count, then
 * walks the indices 0 to pageCount-1. Each index becomes a cover page, a spread placeholder, an
 * empty last page or an alternating interior page. photoIndex is shared by every fill method, so
 * sources are consumed in page order. The population action chooses whether fresh photos or
 * existing component data fill each image slot.
 */
package com.ixritra.android.module.editor.bookeditor.simplebook

import android.content.Context
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.convertConfigToFitXY
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.parseToLeftPage
import com.ixritra.android.data.model.parseToRightPage
import com.ixritra.android.data.model.recalculateComponentPositionWithSpine
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.textTypeComponents
import com.ixritra.android.data.model.updateCoverSlideComponentsRelativeToEdgeDimension
import app.editor.project.helper.IntentHelper
import app.kit.editor.utils.EditorUtils

class SimpleBookPageHelper(context: Context) {
    /**
     * Index at which populatePages inserts a componentless page instead of a slide copy.
     */
    val fixedSpreadIndex = 2
    var pages: MutableList<Page> = ArrayList()
    /**
     * Cursor into photos or imageComponents. It advances once per filled image component across
     * all pages of one build, and only reset() puts it back to 0.
     */
    var photoIndex = 0

    /**
     * Set by populatePages before any page is added. The cover pages use it for the spine size,
     * and addEmptyPage uses it for its page index.
     */
    var pageCount = 0
    /**
     * Source components read by REPOPULATE and REFRESH at photoIndex.
     */
    var imageComponents: MutableList<ImageComponent> = ArrayList()

    /**
     * Photos read by CREATE at photoIndex. They must be set before populatePages, which keeps them
     * across its reset.
     */
    var photos: MutableList<Photo> = ArrayList()

    /**
     * Scans the slides in order and returns slide.deepCopy() of the first slide that has any
     * component whose personalizeId equals scaleType. Returns null when no slide matches.
     */
    fun findSlideByPersonalizeId(layoutAsset: LayoutAsset, scaleType: String): Slide? {
        for (i in layoutAsset.slides.indices) {
            val slide = layoutAsset.slides.get(i)
            if (slide.components.isNotEmpty() && slide.components.any { it.personalizeId == scaleType }) {
                return slide.deepCopy()
            }
        }
        return null
    }

    fun addLeftPage(
        frontCoverSlide: Slide,
        title: String?,
        populationAction: PhotoPopulationAction,
        project: Project
    ) {
        // A deep copy is parsed because addRightPage parses the same frontCoverSlide again.
        val page = parseToLeftPage(frontCoverSlide.deepCopy(), 0, 4)
        when (populationAction) {
            PhotoPopulationAction.CREATE -> {
                fillWithPhotos(page, null, project)
            }
            PhotoPopulationAction.REPOPULATE -> {
                populateWithPhotos(page, null, project)
            }
            PhotoPopulationAction.REFRESH -> {
                populateWithComponentData(page, null, project)
            }
        }
        // Only the first text component takes the title. A null title, or a page without text
        // components, keeps the slide's own text.
        if (title != null && !page.textTypeComponents.isEmpty()) {
            page.textTypeComponents.first().text = title
        }
        // Only the left cover page is repositioned here for the spine derived from pageCount.
        recalculateComponentPositionWithSpine(page, project, pageCount)
        pages.add(page)
    }

    fun addRightPage(
        frontCoverSlide: Slide,
        populationAction: PhotoPopulationAction,
        fitXY: Boolean,
        project: Project
    ) {
        val page = parseToRightPage(frontCoverSlide.deepCopy(), 1, 1)
        // Unlike the left cover page, this page passes a spine sized from pageCount on to the
        // photo setters and to the fitXY conversion.
        val spine = project.getSpine(EditorUtils.getSpineSize(pageCount))

        when (populationAction) {
            PhotoPopulationAction.CREATE -> {
                fillWithPhotos(page, spine, project)
            }
            PhotoPopulationAction.REPOPULATE -> {
                populateWithPhotos(page, spine, project)
            }
            PhotoPopulationAction.REFRESH -> {
                populateWithComponentData(page, spine, project)
            }
        }

        if (fitXY) {
            page.convertConfigToFitXY(project, spine)
        }

        pages.add(page)
    }

    fun fillWithPhotos(page: Page, spine: Spine?, project: Project) {
        val editorType = project.editorType
        val printboxProjectId = IntentHelper.getPrintboxProjectId(project)
        // Every image component takes the next photo, so photos must hold at least as many entries
        // as there are image components on all pages built with CREATE. Otherwise the index runs
        // past the end of the list and throws.
        for (imageComponent in page.nonThemeImageTypeComponents) {
            imageComponent.setPhoto(photos[photoIndex], editorType, printboxProjectId, spine = spine)
            photoIndex++
        }
    }

    fun addEmptyPage() {
        // Uses index pageCount - 1, so this page is always placed last.
        val myPage = Page(ArrayList(), 3, pageCount - 1)
        pages.add(myPage)
    }

    fun addLeftSlidePage(
        slide: Slide,
        index: Int,
        fitXY: Boolean,
        populationAction: PhotoPopulationAction,
        project: Project
    ) {
        val page = parseToLeftPage(slide.deepCopy(), index, 0)

        when (populationAction) {
            PhotoPopulationAction.CREATE -> {
                fillWithPhotos(page, null, project)
            }
            PhotoPopulationAction.REPOPULATE -> {
                populateWithPhotos(page, null, project)
            }
            PhotoPopulationAction.REFRESH -> {
                populateWithComponentData(page, null, project)
            }
        }
        if (fitXY) {
            page.convertConfigToFitXY(project)
        }

        pages.add(page)
    }

    fun addRightSlidePage(
        slide: Slide,
        index: Int,
        fitXY: Boolean,
        populationAction: PhotoPopulationAction,
        project: Project
    ) {
        val page = parseToRightPage(slide.deepCopy(), index, 0)
        when (populationAction) {
            PhotoPopulationAction.CREATE -> {
                fillWithPhotos(page, null, project)
            }
            PhotoPopulationAction.REPOPULATE -> {
                populateWithPhotos(page, null, project)
            }
            PhotoPopulationAction.REFRESH -> {
                populateWithComponentData(page, null, project)
            }
        }
        if (fitXY) {
            page.convertConfigToFitXY(project)
        }

        pages.add(page)
    }

    /**
     * The photo is missing its original when the stored photo is null or has no
     * originalFileUriString. Crop and rotation are copied only when that original exists; fileData
     * is always copied.
     */
    fun populateWithComponentData(page: Page, spine: Spine?, project: Project) {
        val editorType = project.editorType
        val printboxProjectId = IntentHelper.getPrintboxProjectId(project)
        for (imageComponent in page.nonThemeImageTypeComponents) {
            val isMissingOriginal = imageComponents.get(photoIndex).photo
                ?.originalFileUriString == null

            imageComponent.setPhoto(
                imageComponents.get(photoIndex).photo,
                editorType,
                printboxProjectId,
                isMissingOriginal = isMissingOriginal,
                spine = spine
            )
            imageComponent.fileData = imageComponents.get(photoIndex).fileData

            // crop and rotation are only kept when the original file is available
            if (!isMissingOriginal) {
                imageComponent.imageRect = imageComponents.get(photoIndex).imageRect
                imageComponent.imageRotated = imageComponents.get(photoIndex).imageRotated
            }
            photoIndex++
        }
    }

    /**
     * Copies photo and fileData from the matching source component, but leaves the new slide's
     * crop and rotation untouched.
     */
    fun populateWithPhotos(page: Page, spine: Spine?, project: Project) {
        val editorType = project.editorType
        val printboxProjectId = IntentHelper.getPrintboxProjectId(project)
        for (imageComponent in page.nonThemeImageTypeComponents) {
            imageComponent.setPhoto(imageComponents.get(photoIndex).photo, editorType, printboxProjectId, true, spine = spine)
            imageComponent.fileData = imageComponents.get(photoIndex).fileData
            photoIndex++
        }
    }

    fun populatePages(
        toBeProcessImageComponents: List<ImageComponent>,
        slide: Slide,
        frontCoverSlide: Slide,
        project: Project,
        fitXY: Boolean,
        pageCount: Int,
        title: String?,
        photoPopulationAction: PhotoPopulationAction
    ) {
        // The photos supplied for CREATE are kept across the reset.
        val photosToUse = this.photos
        // reset() also clears photos, so the list is saved above and restored on the next line.
        reset()
        this.photos = photosToUse
        // Copied into a new list, so later changes to the caller's list do not move the photoIndex
        // lookups.
        this.imageComponents = toBeProcessImageComponents.toMutableList()

        this.pageCount = pageCount

        // This changes frontCoverSlide in place before the cover pages take their deep copies, and
        // only when a cover workspace exists.
        if (!fitXY) {
            project.printboxProject.json?.printboxCoverWorkspace?.let {
                updateCoverSlideComponentsRelativeToEdgeDimension(
                        frontCoverSlide,
                        it, EditorUtils.getSpineSize(pageCount))
            }
        }
        // With pageCount 6, indices 0 to 5 become the left cover, right cover, spread, right
        // slide, left slide and empty page. The when branches are tried in order: with pageCount
        // 3, index 2 matches fixedSpreadIndex first, so no empty page is added.
        for (i in 0..pageCount - 1) {
            when (i) {
                0 -> addLeftPage(frontCoverSlide, title, photoPopulationAction, project)
                1 -> addRightPage(frontCoverSlide, photoPopulationAction, fitXY, project)
                fixedSpreadIndex -> {
                    // add spread
                    val myPage = Page(ArrayList(), 2, fixedSpreadIndex)
                    pages.add(myPage)
                }
                // After the assignment above, this is the same value as the pageCount parameter.
                this.pageCount - 1 -> {
                    // add empty page
                    addEmptyPage()
                }
                else -> {
                    when (i % 2) {
                        0 -> addLeftSlidePage(slide, i, fitXY, photoPopulationAction,  project)
                        1 -> addRightSlidePage(slide, i, fitXY, photoPopulationAction,  project)
                    }
                }
            }
        }

        if (fitXY) {
            // Runs after the per-page conversions, over the whole finished list.
            EditorUtils.applyFitXYToPages(pages, project, pageCount)
        }
    }

    fun reset() {
        pages = ArrayList()
        photoIndex = 0
        imageComponents = ArrayList()
        photos = ArrayList()
    }

    /**
     * CREATE fills from photos, REPOPULATE copies photo and fileData from imageComponents, and
     * REFRESH also keeps crop and rotation when the original file exists.
     */
    enum class PhotoPopulationAction {
        CREATE, REPOPULATE, REFRESH
    }

}
