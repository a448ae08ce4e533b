/*
 * Runs a book editor that creates one slide per picked photo, choosing the layout by the photo's
 * aspect ratio. All slide state lives in an injected SlideHelper. Setup happens in two places:
 * loadProjectById gives the helper its project, and onDetached builds the ratio list and the
 * layout asset. Photo arrivals from onPhotosSelected and onRequestFailed then add slides. Queue
 * updates refresh single slides, and saveProject writes the helper's slides into the project save.
 * The calendar, spine and resolution members return fixed values.
 */
package com.ixritra.android.module.editor.bookeditor.designservice

import android.app.Application
import app.core.common.editor.ComponentHolder
import app.core.common.editor.EditorComponentImpl
import app.core.common.editor.InjectorModule
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.ProductAspectRatioAttribute
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.getNearestAspectRatio
import com.ixritra.android.data.model.getSlideByNearestAspectRatio
import com.ixritra.android.data.model.productAttributeAspectRatioList
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.model.setPhotoList
import com.ixritra.android.module.editor.getProjectById
import com.ixritra.android.data.model.toggleDelete
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel
import com.ixritra.android.shared.SlideHelper
import com.ixritra.android.shared.SlideHelper.SlideTransactionState.ADD_SLIDE_WITH_IMAGES_COMPLETED
import com.ixritra.android.shared.SlideHelper.SlideTransactionState.UPDATE_SINGLE_SLIDE_COMPLETED
import javax.inject.Inject

class DesignServiceBookEditorViewModel(application: Application) : BaseBookEditorViewModel(application) {

    /**
     * Set by inject in init; it holds the slides, photo list, ratio list and layout that the other
     * methods read and change.
     */
    @Inject lateinit var slideHelper: SlideHelper

    init {
        // The editor component is created once and shared
        var component = ComponentHolder.editorComponent
        // The shared editor component is built and stored only when ComponentHolder has none, so
        // later view models reuse it.
        if (component == null) {
            val appComponent = ComponentHolder.getAppComponent(application)
            component = EditorComponentImpl.builder()
                .injectorModule(InjectorModule())
                .appComponent(appComponent)
                .build()
            ComponentHolder.editorComponent = component
        }
        component!!.inject(this)
    }

    override fun loadProjectById(projectId: String) {
        this.projectId = projectId
        val projectData = projectRepository.getProjectById(projectId)

        // An unknown id leaves projectId set but does not touch the helper or the project.
        if (projectData == null) {
            return
        }

        projectData.let {
            // The helper receives the project before setupProject runs.
            slideHelper.project = it
            setupProject(it)
        }
    }

    override fun onRequestFailed(reason: Int?, designId: String?) {
        val projectFiles = findPhotos(designId)
        // An empty photo list goes to onPhotosEmpty; a null list falls through to the else branch
        // instead.
        if (projectFiles != null && projectFiles.isEmpty()) {
            onPhotosEmpty(designId!!)
        } else {
            // No slides are added once the limit is reached; for example, 20 slides with
            // maximumPhoto 20 show the limit state.
            if (slideHelper.slides.size >= getMaxPhotoCount()) {
                showLimitReached(getMaxPhotoCount(), BaseBookEditorViewModel.BookLimitsViewState.MAX_ITEM_COUNT_REACHED)
                return
            }

            val photos = findPhotos(designId!!)
            photos?.let {
                val project = currentProject()
                slideHelper.setPhotoList(it)
                slideHelper.photoIndex = 0
                // Each photo's nearest ratio selects a layout slide from layoutAsset; photos with
                // no matching slide are skipped, and photoIndex follows the photo being placed.
                it.forEachIndexed { index, photo ->
                    slideHelper.photoIndex = index
                    val ratio = photo.width / photo.height
                    val closestRatio =
                        slideHelper.productAspectRatioAttributeList.getNearestAspectRatio(ratio)
                    val slide = slideHelper.layoutAsset.getSlideByNearestAspectRatio(closestRatio)
                    slide?.let {
                        it.designServicePageAttribute = DesignServicePageAttributes.CONTENT
                        slideHelper.addSlide(project, it)
                    }
                }
                // A single completion state at the last slide covers the whole batch; after that
                // the helper's photo list is emptied.
                slideHelper.updateTransactionState(
                    slideHelper.slides.lastIndex,
                    ADD_SLIDE_WITH_IMAGES_COMPLETED
                )
                slideHelper.setPhotoList(emptyList())
            }
        }
    }

    override fun clearSelectedPhotos() {
        with(slideHelper) {
            val project = currentProject()
            // Replaces the helper's slides with the saved ones, which drops any slides added since
            // the last save. Nothing happens if projectSave or its slides are null; the value is
            // published at once.
            project.printboxProject.projectSave?.let {
                it.slides?.let { projectSlides ->
                    this.slides = projectSlides.toMutableList()
                    photoIndex = 0
                    updatePhotoLimits(project)
                    slidesLiveData.value = slides
                }
            }
        }
    }

    /**
     * These getters have explicit JVM names and return fixed values: no spine and no calendar
     * prints.
     */
    @get:JvmName("getDesignSpine")
    val spine: Spine?
        get() = null
    @get:JvmName("designCalendarPrintCount")
    val calendarPrintCount: Int
        get() = 0

    override fun getMinimumPhotoCount(): Int {
        return currentProject().printboxProject.productFamily.selectedProductSize?.minimumPhoto ?: 1
    }

    override fun getMaxMonthCount(): Int {
        // In this editor every slide counts as a month.
        return slideHelper.slides.size
    }

    override fun getImageComponentSize(imageComponent: ImageComponent): Pair<Float, Float>? {
        return null
    }

    fun getMaxPhotoCount(): Int {
        // onRequestFailed uses this as the slide limit; it falls back to 1 when no size is
        // selected.
        return currentProject().printboxProject.productFamily.selectedProductSize?.maximumPhoto ?: 1
    }

    override fun clearEditorState() {
        slideHelper.reset()
    }

    override fun saveProject() {
        performSave {
            currentProject().printboxProject.projectSave?.slides = slideHelper.slides
        }
    }

    override fun saveCalendarProject() {
    }

    override fun onPhotosSelected(projectId: String?) {
        val productSizes = currentProject().printboxProject.productFamily.productSizes
        // Without product sizes no slides are built, and the picked photos are also not removed.
        if (productSizes.isNullOrEmpty()) {
            return
        }
        findPhotos(projectId)?.let { photos ->
            val project = currentProject()
            val photoList = photos.toMutableList()
            with(slideHelper) {
                setPhotoList(photoList)
                // Limits are updated before any slide is added.
                updatePhotoLimits(project)
                photoList.forEachIndexed { index, photo ->
                    photoIndex = index
                    val ratio = photo.width / photo.height
                    val closestRatio = productAspectRatioAttributeList.getNearestAspectRatio(ratio)
                    val slide = layoutAsset.getSlideByNearestAspectRatio(closestRatio)
                    slide?.let {
                        addSlide(project, it)
                    }
                }
                // Every slide, including slides added earlier, is reset to CONTENT, which clears
                // attributes set through toggleSlideAttribute.
                slides.forEach {
                    it.designServicePageAttribute = DesignServicePageAttributes.CONTENT
                }
                // postValue hands the list to observers later on the main thread.
                slidesLiveData.postValue(slides)
            }
        }
        // The picked photos are removed even when findPhotos returned null.
        removePhotos(projectId)
    }

    override fun onDetached() {
        // Without a theme, one is built from the project save template.
        if (currentProject().printboxProject.themeJson == null) {
            currentProject().printboxProject.setThemeJsonFromProjectSaveTemplate(getApplication<Application>())
        }
        with(slideHelper) {
            // Append the height:width variant of every ratio that is not square
            val aspectRatioList = currentProject().printboxProject.productFamily.productAttributeAspectRatioList
            // Each non-square ratio gets a swapped copy flagged true. For example, 3:2 adds 2:3
            // and 1:1 adds nothing, so [1:1, 3:2] becomes [1:1, 3:2, 2:3].
            aspectRatioList.addAll(
                aspectRatioList.filter {
                    it.ratioWidth != it.ratioHeight
                }.map {
                    ProductAspectRatioAttribute(
                        "${it.ratioHeight.toInt()}:${it.ratioWidth.toInt()}",
                        "${it.ratioHeight.toInt()}:${it.ratioWidth.toInt()}",
                        it.ratioHeight,
                        it.ratioWidth,
                        it.originalId,
                        true
                    )
                }
            )
            productAspectRatioAttributeList = aspectRatioList

            // One copy of the first theme slide for each aspect ratio
            val projectTheme = currentProject().printboxProject.themeJson!!
            val firstSlide = projectTheme.slides.firstOrNull()
            // The theme keeps only copies of its first slide; if it had no slides, it stays empty.
            projectTheme.slides = arrayListOf()

            firstSlide?.apply {
                // One slide object is retagged and deep-copied for each ratio, so every copy keeps
                // its own ratio while firstSlide ends up with the last one. The ratios [1:1, 3:2,
                // 2:3] give three slides.
                slideHelper.productAspectRatioAttributeList.forEach {
                    this.productAspectRatioAttribute = it
                    projectTheme.slides.add(this.deepCopy())
                }
            }
            // The photo handlers choose layouts from this asset and from the ratio list set above.
            layoutAsset = projectTheme
        }
    }

    fun toggleSlideAttribute(index: Int, attribute: DesignServicePageAttributes) {
        val existingAttribute = slideHelper.slides[index].designServicePageAttribute
        // Passing the attribute a slide already has returns it to CONTENT, so calling this twice
        // with the same attribute toggles it back.
        slideHelper.slides[index].designServicePageAttribute = if (existingAttribute == attribute) {
            DesignServicePageAttributes.CONTENT
        } else {
            attribute
        }

        // Observers are told about this one slide at its index.
        slideHelper.updateTransactionState(index, UPDATE_SINGLE_SLIDE_COMPLETED, slideHelper.slides[index])
    }

    // Download and upload queue updates
    override fun onDownloadQueueItemUpdated(downloadQueueItem: DownloadQueueItem) {
        with(slideHelper) {
            // Updates are ignored while there are no slides; a matching slide is refreshed at its
            // own position.
            if (slides.isNotEmpty()) {
                val project = currentProject()
                val slide = findSlideForDownloadItem(downloadQueueItem, project = project)
                slide?.let { nonNullSlide ->
                    updateTransactionState(nonNullSlide.position, UPDATE_SINGLE_SLIDE_COMPLETED, nonNullSlide)
                }
            }
        }
    }

    override fun onUploadQueueItemUpdated(uploadQueueItem: UploadQueueItem) {
        with(slideHelper) {
            if (slides.isEmpty()) {
                return
            }
            // A null printboxFileId ends the call without applying anything.
            applyPrintboxUploadData(uploadQueueItem.printboxFileId ?: return, uploadQueueItem.itemId)
        }
    }

    override fun onSpineChanged(isEnabled: Boolean) {
        slideHelper.slides.toggleDelete(isEnabled)
    }

    override fun countLowResolutionImages(): Int {
        return 0
    }

    /**
     * The count is of slides, not photos.
     */
    override fun getPhotoCount() = slideHelper.slides.size
}
