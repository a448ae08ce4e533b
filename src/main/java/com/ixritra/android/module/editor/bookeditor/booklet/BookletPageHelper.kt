/*
 * Builds the booklet's pages from slide templates and fills their image components with photos.
 * createPages resets the state, then appends one page per index. The first two, the front cover
 * and the first inside page, come from the cover slide. After that, left pages on even indices and
 * right pages on odd ones come from the page slide. Each fill reads its source at photoIndex and
 * advances it, so photos are handed out in page order across the book. The single-page calls reset
 * neither the cursor nor pages, and they read pageCount as last set.
 */
package com.ixritra.android.module.editor.bookeditor.booklet

import android.content.Context
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.projectColorSpace
import com.ixritra.android.data.model.textTypeComponents
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.parseToLeftPage
import com.ixritra.android.data.model.parseToRightPage
import com.ixritra.android.data.model.recalculateComponentPositionWithSpine
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.updateCoverSlideComponentsRelativeToEdgeDimension
import app.kit.ui.extensions.toSpinePageCount

class BookletPageHelper(context: Context) {
    /**
     * Pages in the book; the cover and first inside page read this field for spine sizing, so it
     * must be set before they are built.
     */
    var pageCount: Int = 0

    var pages = mutableListOf<Page>()
    /**
     * Cursor into photos or imageComponents, shared by all page fills; each filled component
     * advances it by one.
     */
    var photoIndex = 0
    var photos = mutableListOf<Photo>()
    var imageComponents = mutableListOf<ImageComponent>()

    // Returns a copy of the first non-empty slide that has a component with the given personalize id
    fun getSlideForScaleType(layoutAsset: LayoutAsset, scaleType: String): Slide? {
        val size = layoutAsset.slides.size
        for (i in 0 until size) {
            if (layoutAsset.slides[i].components.isNotEmpty() &&
                layoutAsset.slides[i].components.any { it.personalizeId == scaleType }
            ) {
                return layoutAsset.slides[i].deepCopy()
            }
        }
        // Null when no slide has a matching component, so callers need a fallback.
        return null
    }

    fun createPages(
        toBeProcessImageComponents: List<ImageComponent>,
        slide: Slide,
        frontCoverSlide: Slide,
        project: Project,
        pageCount: Int,
        pageTitle: String?,
        photoPopulationAction: PhotoPopulationAction
    ) {
        // Resets photoIndex, pages and components so a rebuild starts from the first photo before
        // the new components are stored. The caller's photos are kept.
        val callerPhotos = photos
        clearPages()
        photos = callerPhotos
        imageComponents = toBeProcessImageComponents.toMutableList()
        // Stored before the loop because the cover and first inside pages read this field, not the
        // parameter, for their spine.
        this.pageCount = pageCount
        val originalBookWorkspace = project.printboxProject.json?.printboxCoverWorkspace
        if (originalBookWorkspace != null) {
            // Its result is not kept; it acts on the passed front cover slide, which both cover
            // pages copy afterwards.
            frontCoverSlide.updateCoverSlideComponentsRelativeToEdgeDimension(originalBookWorkspace, pageCount.toSpinePageCount())
        }

        // Example with pageCount 6: index 0 is the front cover, 1 the first inside page, 2 and 4
        // left pages, 3 and 5 right pages. pageCount 0 builds nothing, and 1 builds only the front
        // cover. With two image components a page, CREATE needs at least 12 photos.
        for (page in 0 until pageCount) {
            when (page) {
                0 -> addFrontCoverPage(frontCoverSlide, pageTitle, photoPopulationAction, project)
                1 -> addFirstInsidePage(frontCoverSlide, photoPopulationAction, project)
                else -> {
                    if (page % 2 == 0) {
                        addLeftPage(slide, page, photoPopulationAction, project)
                    } else {
                        addRightPage(slide, page, photoPopulationAction, project)
                    }
                }
            }
        }
    }

    fun clearPages() {
        pages = mutableListOf()
        photoIndex = 0
        imageComponents = mutableListOf()
        photos = mutableListOf()
    }

    private fun addFrontCoverPage(
        slide: Slide,
        pageTitle: String?,
        photoPopulationAction: PhotoPopulationAction,
        project: Project
    ) {
        val coverPage = slide.deepCopy().parseToLeftPage(0, 4)
        when (photoPopulationAction) {
            PhotoPopulationAction.CREATE -> populatePhotos(coverPage, null, project)
            PhotoPopulationAction.REPOPULATE -> populateFromPhotoList(coverPage, null, project)
            PhotoPopulationAction.REFRESH -> populatePhotosWithFiles(coverPage, null, project)
        }
        // The title goes into the first text component only when a title is given and the page has
        // text components; otherwise the slide's text stays.
        pageTitle?.let {
            if (!coverPage.textTypeComponents.isNullOrEmpty()) {
                coverPage.textTypeComponents.first().text = it
            }
        }
        // Runs after the photos and title are set, using the project and pageCount.
        coverPage.recalculateComponentPositionWithSpine(project, pageCount)
        pages.add(coverPage)
    }

    private fun addFirstInsidePage(
        slide: Slide,
        photoPopulationAction: PhotoPopulationAction,
        project: Project
    ) {
        val insidePage = slide.deepCopy().parseToRightPage(1, 1)
        // Only this page passes a spine to setPhoto; the front cover and inner pages pass null.
        val currentSpine = project.getSpine(pageCount.toSpinePageCount())
        when (photoPopulationAction) {
            PhotoPopulationAction.CREATE -> populatePhotos(insidePage, currentSpine, project)
            PhotoPopulationAction.REPOPULATE -> populateFromPhotoList(insidePage, currentSpine, project)
            PhotoPopulationAction.REFRESH -> populatePhotosWithFiles(insidePage, currentSpine, project)
        }
        pages.add(insidePage)
    }

    private fun populatePhotos(
        page: Page,
        currentSpine: Spine?,
        project: Project
    ) {
        // Precondition: photos must hold an entry at photoIndex for every non-theme image
        // component, or the lookup throws IndexOutOfBoundsException.
        page.nonThemeImageTypeComponents.forEach { childImageComponent ->
            childImageComponent.setPhoto(
                photos[photoIndex],
                project.editorType,
                project.projectColorSpace,
                currentSpine = currentSpine
            )
            photoIndex++
        }
    }

    private fun addLeftPage(
        slide: Slide,
        page: Int,
        photoPopulationAction: PhotoPopulationAction,
        project: Project
    ) {
        val leftPage = slide.deepCopy().parseToLeftPage(page, 0)
        when (photoPopulationAction) {
            PhotoPopulationAction.CREATE -> populatePhotos(leftPage, null, project)
            PhotoPopulationAction.REPOPULATE -> populateFromPhotoList(leftPage, null, project)
            PhotoPopulationAction.REFRESH -> populatePhotosWithFiles(leftPage, null, project)
        }
        pages.add(leftPage)
    }

    private fun addRightPage(
        slide: Slide,
        page: Int,
        photoPopulationAction: PhotoPopulationAction,
        project: Project
    ) {
        val rightPage = slide.deepCopy().parseToRightPage(page, 0)
        when (photoPopulationAction) {
            PhotoPopulationAction.CREATE -> populatePhotos(rightPage, null, project)
            PhotoPopulationAction.REPOPULATE -> populateFromPhotoList(rightPage, null, project)
            PhotoPopulationAction.REFRESH -> populatePhotosWithFiles(rightPage, null, project)
        }
        pages.add(rightPage)
    }

    private fun populatePhotosWithFiles(
        page: Page,
        currentSpine: Spine?,
        project: Project
    ) {
        page.nonThemeImageTypeComponents.forEach { childImageComponent ->
            val isCoverPhoto = imageComponents[photoIndex].photo?.originalFileUriString == null
            childImageComponent.setPhoto(
                imageComponents[photoIndex].photo,
                project.editorType,
                project.projectColorSpace,
                isCoverPhoto = isCoverPhoto,
                currentSpine = currentSpine
            )
            childImageComponent.fileData = imageComponents[photoIndex].fileData
            // Crop and rotation are copied only for photos with an original file; cover photos
            // keep what setPhoto gave them.
            if (!isCoverPhoto) {
                childImageComponent.imageRect = imageComponents[photoIndex].imageRect
                childImageComponent.imageRotated = imageComponents[photoIndex].imageRotated
            }
            photoIndex++
        }
    }

    private fun populateFromPhotoList(
        page: Page,
        currentSpine: Spine?,
        project: Project
    ) {
        // Unlike REFRESH, this copies fileData but no crop or rotation from the source, and passes
        // true as setPhoto's fourth argument for every component.
        page.nonThemeImageTypeComponents.forEach { childImageComponent ->
            childImageComponent.setPhoto(
                imageComponents[photoIndex].photo,
                project.editorType,
                project.projectColorSpace,
                true,
                currentSpine = currentSpine
            )
            childImageComponent.fileData = imageComponents[photoIndex].fileData
            photoIndex++
        }
    }

    /**
     * CREATE fills from photos; REPOPULATE and REFRESH fill from the stored imageComponents, and
     * only REFRESH also carries their crop and rotation.
     */
    enum class PhotoPopulationAction {
        CREATE,
        REPOPULATE,
        REFRESH
    }

    /* The page repository's and the booklet editor's calls, under their names. */
    var totalPageCount: Int
        get() = pageCount
        set(value) { pageCount = value }

    /** The sheets of the booklet, which its spine is sized by. */
    val photoCount: Int
        get() = pageCount.toSpinePageCount()

    fun reset() = clearPages()

    fun findSlideByType(layoutAsset: LayoutAsset, scaleType: String) = getSlideForScaleType(layoutAsset, scaleType)

    fun createNewBookletFrontCoverPage(slide: Slide, pageTitle: String?, action: PhotoPopulationAction, project: Project) =
        addFrontCoverPage(slide, pageTitle, action, project)

    /**
     * Builds the page at position 1 from the given slide with the project's spine, like the second
     * page of createPages.
     */
    fun createNewBookletBackCoverPage(slide: Slide, action: PhotoPopulationAction, project: Project) = addFirstInsidePage(slide, action, project)

    /**
     * The position comes from the caller and is not checked: the page is appended after whatever
     * pages holds, and photos continue from the current photoIndex.
     */
    fun createNewEvenPage(slide: Slide, position: Int, action: PhotoPopulationAction, project: Project) = addLeftPage(slide, position, action, project)

    fun createNewOddPage(slide: Slide, position: Int, action: PhotoPopulationAction, project: Project) = addRightPage(slide, position, action, project)

    /**
     * Both this and the populatePhotos overload below rebuild the whole book through createPages,
     * resetting pages and photoIndex.
     */
    fun updateExistingPages(
        imageComponents: List<ImageComponent>, slide: Slide, frontCoverSlide: Slide, project: Project,
        pageCount: Int, pageTitle: String?, action: PhotoPopulationAction
    ) = createPages(imageComponents, slide, frontCoverSlide, project, pageCount, pageTitle, action)

    fun populatePhotos(
        imageComponents: List<ImageComponent>, slide: Slide, frontCoverSlide: Slide, project: Project,
        pageCount: Int, pageTitle: String?, action: PhotoPopulationAction
    ) = createPages(imageComponents, slide, frontCoverSlide, project, pageCount, pageTitle, action)
}
