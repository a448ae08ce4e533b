/*
 * Drives a simple photo-book editor. It forwards photo, theme, download, upload and save events
 * from the base editor to a SimpleBookPageRepository that owns the pages, and answers page-count
 * and spine queries from that repository's page list. It also runs an upsell flow: a
 * MediatorLiveData receives upsell-load and project-create results from projectEditingRepository
 * through two observer classes, which turn them into ViewState values posted on the main looper
 * and exposed through state. confirmUpsellProject starts project creation, and
 * ProjectCreateObserver then swaps the model's project and rebuilds the pages, so both observers
 * read and write the view model's project, upsell and repository.
 */
package com.ixritra.android.module.editor.bookeditor.simplebook

import com.ixritra.android.util.safeLet

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.coverPage
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.repository.SimpleBookPageRepository
import app.core.common.editor.ComponentHolder.getEditorComponent
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel
import com.ixritra.android.type.MobileProjectStatus
import app.kit.editor.utils.EditorUtils
import com.ixritra.android.data.model.isVoucherValid
import logging.Logger
import java.util.UUID
import kotlinx.coroutines.launch

class SimpleBookViewModel(application: Application) : BaseBookEditorViewModel(application)  {

    /**
     * States the UI observes; ShowUpsellDialog carries the chosen upsell and its index in the
     * upsell list, and both error states carry a message that may be null.
     */
    sealed class ViewState {
        data class ShowUpsellDialog(val upsell: Upsell?, var upsellIndex: Int) : ViewState()
        data class ShowErrorState(val errorMessage: String?) : ViewState()
        object NoUpsellState : ViewState()
        object IdleState : ViewState()
        object ProjectCreatedState : ViewState()
        data class CreateUpsellProjectFailed(val errorMessage: String?) : ViewState()
    }

    /**
     * Owns the page list (pages LiveData and pageHelper); every page operation in this class goes
     * through it, and ProjectCreateObserver reads it again after swapping the project.
     */
    var repository = SimpleBookPageRepository(application)

    /**
     * When the current page's position is in this list, onPhotosSelected replaces that page's
     * photo with the first picked photo instead of inserting new pages.
     */
    var existingPagePositions = emptyList<Int>()
    /**
     * The page being shown; its position selects the spine in getCurrentSpine and
     * getComponentDimensions and the replace-or-insert choice, and null counts as position -1 with
     * no spine.
     */
    var currentPage: Page? = null
    var pageIndexes = mutableListOf<Int>()
    var isSpineEnabled = false

    /**
     * Written only by this class and its observers, always through a Handler post to the main
     * looper, so value is set on the main thread even when a result arrives elsewhere.
     */
    private val mutableState = MediatorLiveData<ViewState>()

    /**
     * Reassigned in init to an identity map over mutableState, so observers receive each posted
     * ViewState unchanged without getting write access.
     */
    var state: LiveData<ViewState> = MutableLiveData()
    init {
        getEditorComponent(application).inject(this)

        // Both result streams feed the same mediator; each observer gets the mediator and this
        // model so it can post states and read or replace project, upsell and repository.
        mutableState.addSource(projectEditingRepository.getUpsellsResult(), UpsellLoadObserver(mutableState, this))
        mutableState.addSource(projectEditingRepository.getProjectCreateResult(), ProjectCreateObserver(mutableState, this))

        // The mapped LiveData observes the mediator, so the two sources above are observed only
        // while state itself has an active observer.
        state = mutableState.map { it }

    }

    override fun getPageCountOffset(): Int = 0

    /**
     * Cover theme and slides are set before the pages are filled from the photos;
     * notifyPhotosSelected runs even when no photos are found for the id.
     */
    override fun onPhotosAdded(photoId: String?) {
        getPhotosFor(photoId)?.let { photos ->
            repository.setCoverTheme("ASPECTFIT_BORDER", project)
            repository.updateCoverSlides()
            repository.populatePages(photos, project)
        }
        notifyPhotosSelected(photoId)
    }

    override fun onPageChanged() {}

    override fun applyThemes() {
        // Both theme JSON values must be present; a null here throws NullPointerException.
        val blockTheme = project.printboxProject.blockThemeJson!!
        val coverTheme = project.printboxProject.coverThemeJson!!
        repository.setLayoutAssets(blockTheme, coverTheme)
    }

    /**
     * Re-applies the scale type stored on the saved cover slide and refreshes the pages; does
     * nothing when the project has no saved state.
     */
    override fun applyCoverScaleType() {
        project.printboxProject.projectSave?.let { projectSave ->
            val scaleType = projectSave.slides.coverPage.scaleType
            repository.setCoverTheme(scaleType, project)
            repository.updateCoverSlides()
            repository.refreshPages(project)
        }
    }

    /**
     * Inside runSaveTask, replaces the saved slides with the current page list merged with them;
     * when the page list or the saved state is null the slides stay as they are.
     */
    override fun saveProject() {
        runSaveTask {
            project.printboxProject.projectSave?.let { projectSave ->
                if (projectSave.slides.isEmpty()) {
                    repository.pages.value?.let { pageList ->
                        projectSave.slides = pageList.mergeSlides(projectSave.slides)
                    }
                } else {
                    repository.pages.value?.let { pageList ->
                        projectSave.slides = pageList.mergeSlides(projectSave.slides)
                    }
                }
            }
        }
    }

    /**
     * The spine width comes from the current page count, and the range 0..1 covers the same
     * positions getCurrentSpine treats as spine pages.
     */
    override fun rebuildPages() {
        repository.pages.value?.let { pages ->
            val spineWidth = getSpine(project, EditorUtils.getSpineSize(repository.getPageCount()))
            populateSpreads(pages, 0..1, spineWidth)
        }
    }

    override fun onLoadingChanged(loading: Boolean) {}

    override fun onDownloadCompleted(downloadQueueItem: DownloadQueueItem) {
        repository.updateImageComponentWithDownloadQueueItemDataForPrintbox(project, downloadQueueItem)
    }

    override fun onUploadCompleted(uploadQueueItem: UploadQueueItem) {
        // itemId must be non-null or this throws.
        repository.updateImageComponentWithUploadQueueItemForPrintbox(uploadQueueItem.printboxFileId, uploadQueueItem.itemId!!)
    }

    /**
     * Checks every page's image components against the project, adds each page's low-resolution
     * count to the total and records the page index once. Example: pages with 0, 2 and 1 low-res
     * images return 3 and add indices 1 and 2. Indices are only added here, never removed.
     */
    override fun countLowResImages(): Int {
        var count = 0
        repository.pages.value?.let { pages ->
            for (i in pages.indices) {
                val page = pages[i]
                page.checkIfImageComponentsAreHighResolution(project)
                val lowResImageCount = page.imageTypeComponents.count { !it.isHighResolution }
                if (lowResImageCount > 0 && !lowResPagePositions.contains(i))
                    lowResPagePositions.add((i))
                count += lowResImageCount
            }
        } ?: run {
            Logger.error("Failed to get lowResCount: pages is null")
        }

        return count
    }

    /**
     * Only positions 0 and 1 get a spine; any other position, or no current page, gives null.
     */
    override fun getCurrentSpine(): Spine? {
        return currentPage?.let { page ->
            when (page.position) {
                0, 1 -> getSpine(project, EditorUtils.getSpineSize(repository.getPageCount()))
                else -> null
            }
        }
    }

    override fun getMinimumPageCount(): Int {
        // Falls back to 1 when no product size is selected; getMaximumPageCount below does the
        // same.
        return project.printboxProject.productFamily.selectedProductSize?.minimumPage ?: 1
    }

    override fun getMaximumPageCount(): Int {
        return project.printboxProject.productFamily.selectedProductSize?.maximumPage ?: 1
    }

    /**
     * One page plus two end papers, when shown, are taken off the repository count. Example: 24
     * pages with end papers give 24 - 1 - 2 = 21, without them 23.
     */
    override fun getAvailablePageCount(): Int {
        val endPaperCount = if (project.printboxProject.json?.blockThemeShowEndPaper == true) 2 else 0
        return repository.getPageCount() - 1 - endPaperCount
    }

    /**
     * Stores the upsell and posts CreateUpsellProjectFailed at once when it has no productConfig.
     * Otherwise a coroutine builds the upsell project, saves the current one and asks the
     * repository to create the new project; the outcome arrives through ProjectCreateObserver.
     * With no signed-in user no request is made and no state is posted.
     */
    fun confirmUpsellProject(upsell : Upsell) {
        this.upsell = upsell
        if (upsell.actions?.attributeValues?.productConfig == null) {
            val errorState = ViewState.CreateUpsellProjectFailed(EditorUtils.getStringRes(this, R.string.dialog_upsell_upsize_error))
            Handler(Looper.getMainLooper()).post { mutableState.value = errorState }
            return
        }

        viewModelScope.launch {

            // Reads the stored upsell, not the parameter, so it uses whatever this.upsell holds
            // when the coroutine runs.
            val productConfig = this@SimpleBookViewModel.upsell?.actions?.attributeValues?.productConfig ?: return@launch

            @Suppress("BlockingMethodInNonBlockingContext")
            val upsellProject = createUpsellProject(productConfig)

            if (upsellProject != null) {
                // The current project is saved before the creation request is made.
                saveProject()

                userRepository.getUser()?.let {
                    val token = userRepository.getUserSession().token
                    // A missing session token is sent as an empty string.
                    projectEditingRepository.createProject(upsellProject, it, token ?: "", getApplication<Application>(), null)
                }
            } else {
                val errorState = ViewState.CreateUpsellProjectFailed(EditorUtils.getStringRes(this@SimpleBookViewModel, R.string.dialog_upsell_upsize_error))
                Handler(Looper.getMainLooper()).post { mutableState.value = errorState }
            }
        }
    }

    /**
     * Page count minus 4, or null while the page list is null; 10 pages give 6.
     */
    fun getExtraPageCount() = (repository.pages.value?.size?.minus(4))

    /**
     * Recomputed on every read; the JVM getter is renamed so it does not clash with
     * getExtraPageCount above.
     */
    @get:JvmName("extraPageCountNow") val extraPageCount get() = getExtraPageCount()

    /**
     * Only acts when a scale type has been selected in the repository; otherwise it returns
     * without changes.
     */
    fun refreshPhotoComponents() {
        repository.selectedScaleType?.let { scaleType ->
            repository.setCoverTheme(scaleType, project)
            repository.updateCoverSlides()
            repository.refreshPhotoComponents(project)
        } ?: run {
            return
        }

    }

    /**
     * The title is set only when the upsell has a content name.
     */
    fun updateUpsellTitle(upsell: Upsell) {
        upsell.content?.name?.let { name ->
            upsellTitleViewModel().setTitle(name)
        }
    }

    /**
     * Cases in order: a non-null but empty photo list creates a project from photoId, which must
     * then be non-null; an available count above the maximum posts the limit state; otherwise
     * photos replace or insert. Null photos within the limit do nothing.
     */
    override fun onPhotosSelected(count: Int?, photoId: String?) {
        val photos = getPhotosFor(photoId)
        if (photos != null && photos.isEmpty()) {
            createProjectWithPhoto(photoId!!)
        } else if (getAvailablePageCount() > getMaximumPageCount()) {
            postBookLimitsState(getMaximumPageCount(), BookLimitsViewState.MAX_ITEM_COUNT_REACHED)
        } else if (photos != null) {
            // Without a current page, -1 is looked up in existingPagePositions.
            val pagePosition = currentPage?.position ?: -1
            val isPageEmpty = existingPagePositions.contains(pagePosition)

            // Only the first photo is used when replacing; any further picked photos are ignored.
            if (isPageEmpty) {
                currentPage?.let { page ->
                    photos.firstOrNull()?.let { photo ->
                        repository.replacePhotoInPage(page, photo, project)
                    }
                }
            } else {
                repository.insertPagesAtPosition(photos, project)
            }
        }
    }

    /**
     * Unlike getCurrentSpine, only position 1 gets a spine here, and the count comes from
     * pageHelper. The component's relative size is scaled by the slide dimensions: width 0.5 on a
     * 2000-wide slide gives 1000. The project JSON must be non-null.
     */
    override fun getComponentDimensions(imageComponent: ImageComponent): Pair<Float, Float> {
        val spine = if (currentPage?.position == 1) getSpine(project, EditorUtils.getSpineSize(repository.pageHelper.pageCount)) else null
        val slideDimensions = getSlideDimensions(project.editorType, project.printboxProject.json!!, spine)
        return Pair(imageComponent.width * slideDimensions.first, imageComponent.height * slideDimensions.second)
    }

    /**
     * Counts pages, 0 while the list is null.
     */
    override fun getPhotoCount() = repository.pages.value?.size ?: 0

    /**
     * Maps upsell results to states. ERROR and EXCEPTION post ShowErrorState with the message.
     * COMPLETE filters upsells by frequency, applies any valid voucher to their price, stores the
     * kept ones and posts a dialog for the first stored upsell or NoUpsellState. The resource must
     * be non-null.
     */
    private class UpsellLoadObserver(
            private val mutableState: MediatorLiveData<ViewState>,
            private val model: SimpleBookViewModel
    ) : Observer<Resource<List<Upsell>>?> {
        override fun onChanged(upsellResource: Resource<List<Upsell>>?) {
            when (upsellResource!!.status) {
                Resource.Status.ERROR -> {
                    val errorState = ViewState.ShowErrorState(upsellResource.message)
                    Handler(Looper.getMainLooper()).post { mutableState.value = errorState }
                }
                Resource.Status.EXCEPTION -> {
                    val errorState = ViewState.ShowErrorState(upsellResource.message)
                    Handler(Looper.getMainLooper()).post { mutableState.value = errorState }
                }
                Resource.Status.COMPLETE -> {


                    val upsells = upsellResource.data
                    if (upsells != null) {
                        //  Apply upsell frequency filtering and calculate a valid upsell

                        val randomInt = (0..100).random()

                        for (upsell in upsells) {
                            // An upsell is kept when its frequency is at least the draw; a draw of
                            // 40 keeps frequency 50 and drops 30. A null frequency counts as 0,
                            // kept only on a draw of 0.
                            if (randomInt <= (upsell.frequency ?: 0)) {

                                if (model.project.promotionVoucher != null && model.project.promotionVoucher!!.isVoucherValid) {
                                    //  Apply the voucher discount to the upsell price
                                    safeLet(model.project.promotionVoucher, upsell.price?.current) { promotionVoucher: PromotionVoucher, float: Float ->
                                        upsell.price!!.current = (float - promotionVoucher.discountPercentage * float / 100).toFloat()
                                    }
                                }

                                // Kept upsells are appended to the repository's list, and the
                                // dialog below shows its first entry with index 0.
                                model.projectEditingRepository.getUpsells().add(upsell)
                            }
                        }


                        if (model.projectEditingRepository.getUpsells().size > 0) {

                            val upsell = model.projectEditingRepository.getUpsells().firstOrNull()
                            if (upsell != null) {
                                model.updateUpsellTitle(upsell)
                                val dialogState = ViewState.ShowUpsellDialog(upsell, 0)
                                Handler(Looper.getMainLooper()).post { mutableState.value = dialogState }
                                return
                            }
                        } else {
                            Handler(Looper.getMainLooper()).post { mutableState.value = ViewState.NoUpsellState }
                            return
                        }
                    }

                    // Reached when the result carries no data.
                    Handler(Looper.getMainLooper()).post { mutableState.value = ViewState.NoUpsellState }
                }
            }
        }
    }

    /**
     * Handles the created upsell project. With data it carries the voucher over, replaces
     * model.project and projectId, marks the project CREATED, re-applies themes, gives every photo
     * a new ID, rebuilds the pages and posts ProjectCreatedState. COMPLETE without data, ERROR and
     * EXCEPTION post CreateUpsellProjectFailed; only the last two clear model.upsell.
     */
    private class ProjectCreateObserver(
            private val mutableState: MediatorLiveData<ViewState>,
            private val model : SimpleBookViewModel
    ) : Observer<Resource<Project>?> {
        override fun onChanged(projectResource: Resource<Project>?) {
            when(projectResource!!.status) {
                Resource.Status.COMPLETE -> {
                    val project = projectResource.data

                    if (project != null) {
                        // The voucher is copied before model.project is replaced on the next line,
                        // which would lose it.
                        project.promotionVoucher = model.project.promotionVoucher
                        model.project = project
                        model.projectId = model.project.id

                        model.project.printboxProject.mobileProjectStatus = MobileProjectStatus.CREATED

                        val repository = model.repository

                        val blockTheme = project.printboxProject.blockThemeJson!!
                        val coverTheme = project.printboxProject.coverThemeJson!!
                        repository.setLayoutAssets(blockTheme, coverTheme)
                        repository.updateCoverSlides()
                        // Clears the file id of every non-theme image on every page.
                        repository.pageHelper.pages.forEach { page -> page.nonThemeImageTypeComponents.forEach{ imageComponent ->
                            imageComponent.fileData?.id = null
                        } }

                        repository.pageHelper.pages.let { pages ->
                            //  Give every photo component a new ID
                            val projectPhotos = mutableListOf<ImageComponent>()
                            pages.forEach { page ->
                                page.nonThemeImageTypeComponents.forEach { imageComponent ->
                                    imageComponent.fileData?.id = null

                                    // The same UUID goes on the photo and the component so both
                                    // refer to the same new ID.
                                    val uuid = UUID.randomUUID().toString()
                                    imageComponent.photo?.id = uuid
                                    imageComponent.photoId = uuid
                                    projectPhotos.add(imageComponent)
                                }
                             }

                            //  Rebuild the pages from the collected photo components
                            repository.pageHelper.populatePages(
                                    projectPhotos,
                                    repository.slide,
                                    repository.frontCoverSlide,
                                    project,
                                    repository.isAspectFitBorder(),
                                    pages.size,
                                    repository.coverTitle,
                                    SimpleBookPageHelper.PhotoPopulationAction.REFRESH
                            )

                            // Publishing the helper's pages lets observers of repository.pages see
                            // the rebuilt list.
                            repository.pages.value = repository.pageHelper.pages

                        }

                        val configAttributes = model.project.printboxProject.productFamily.selectedProductSize?.attributeValues
                        // Sets base_product_config from the upsell, or an empty string without
                        // one; nothing happens when no product size is selected.
                        configAttributes?.set("base_product_config", model.upsell?.actions?.attributeValues?.baseProductConfig ?: "")

                        Handler(Looper.getMainLooper()).post { mutableState.value = ViewState.ProjectCreatedState }
                    } else {
                        // Takes the exception's message, null when there is none.
                        val error = projectResource.exception?.localizedMessage
                        val errorState = ViewState.CreateUpsellProjectFailed(error)
                        Handler(Looper.getMainLooper()).post { mutableState.value = errorState }
                    }
                }
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                    model.upsell = null
                    // Prefers the resource message and falls back to the exception's message.
                    val error = projectResource.message ?: projectResource.exception?.localizedMessage
                    val errorState = ViewState.CreateUpsellProjectFailed(error)
                    Handler(Looper.getMainLooper()).post { mutableState.value = errorState }
                }
            }
        }
    }
}
