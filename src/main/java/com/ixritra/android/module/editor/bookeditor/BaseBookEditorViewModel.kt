package com.ixritra.android.module.editor.bookeditor

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.getSpine
import com.ixritra.android.data.model.parseAsSlide
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.zipWithNextNoAdjacent
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.UploadQueueItem
import kotlin.concurrent.thread
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.getEditorType
import app.core.shared.feature.editor.event.EditorEvent
import app.core.shared.feature.editor.event.EditorEventLiveData
import app.core.shared.feature.editor.event.ProjectsLiveDataModel
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.module.editor.EditorViewModel
import com.ixritra.android.util.AnalyticsManager
import app.shared.core.livedata.PostValueRunnable
import app.core.common.editor.ComponentHolder
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.Locale

abstract class BaseBookEditorViewModel(application: Application) : EditorViewModel(application) {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository

    override var isSaving = false
    open var bookLimitsState = MutableLiveData<BookLimitsViewState>()
    open var permissibleCount = MutableLiveData<Int?>()
    open var isBlocked = false

    open fun getCurrentSpine(): Spine? = getSpine()
    open fun getLowResCount(): Int = countLowResolutionImages()
    open fun getMinimumPageCount(): Int = getMinimumPage()
    open fun getMaxPageIndex(): Int = getPhotoCount() - 1
    open fun setEditable(isEditable: Boolean) {}

    /* The names several book editors give the members above, and the editor view model's calls in their terms. */
    open fun getSpine(): Spine? = null
    open fun countLowResolutionImages(): Int = countLowResImages()
    open fun getMinimumPage(): Int = 1
    open fun getImageComponentSize(imageComponent: ImageComponent): Pair<Float, Float>? = getPageSize(imageComponent)
    open fun onPageChanged() {}
    open fun onUploadFinished(uploadQueueItem: UploadQueueItem) = onUploadCompleted(uploadQueueItem)
    open fun onDownloadFinished(downloadQueueItem: DownloadQueueItem) = onDownloadCompleted(downloadQueueItem)
    open fun onUploadCompleted(uploadQueueItem: UploadQueueItem) = onUploadQueueItemUpdated(uploadQueueItem)
    open fun onDownloadCompleted(downloadQueueItem: DownloadQueueItem) = onDownloadQueueItemUpdated(downloadQueueItem)
    override fun getPhotoDimensions(imageComponent: ImageComponent) = getImageComponentSize(imageComponent) ?: Pair(0f, 0f)
    override fun onUploadItem(uploadQueueItem: UploadQueueItem) = onUploadFinished(uploadQueueItem)
    override fun onDownloadItem(downloadQueueItem: DownloadQueueItem) = onDownloadFinished(downloadQueueItem)
    override fun onPhotosEmpty() {}
    override fun refreshPhotos() {}
    override fun showProjectLoaded() {}
    override fun showProjectName(name: String) = updateProjectName(name)
    override fun showError() {}
    override fun onPhotoAdded(position: Int?, orientation: String?) {}
    override fun onProjectChanged() {}

    /** Indices of the pages with a photo below the print resolution, as the low-res counts find them. */
    val lowResPageIndices: MutableList<Int> = ArrayList()

    /** The store of the projects being edited, under the name the editors read it by. */
    val projectRepository get() = projectEditingRepository

    /** A project was found by loadProject: it becomes the one edited. */
    open fun onProjectLoaded(project: Project) = setProject(project)

    /** The photos picked under [key], none when there is no key. */
    @JvmName("getSelectedPhotosOrNone")
    fun getSelectedPhotos(key: String?): List<Photo>? = key?.let { getSelectedPhotos(it) }

    /** The picked photos under [selectionId] have been used: the selection goes. */
    open fun clearSelection(selectionId: String?) = removePhotos(selectionId)

    /** The user picked nothing: the empty selection goes. */
    open fun onNoPhotosSelected(selectionId: String?) = clearSelection(selectionId)

    /* The calls of the design service and calendar editors, under their names. */
    override fun loadProject(projectId: String) = loadProjectById(projectId)
    open fun loadProjectById(projectId: String) = super.loadProject(projectId)
    fun setupProject(project: Project) = setProject(project)
    fun currentProject(): Project = project
    fun onPhotosEmpty(key: String) = onNoPhotosSelected(key)
    fun showLimitReached(count: Int?, viewState: BookLimitsViewState) = postBookLimits(count, viewState)
    fun performSave(block: () -> Unit) = runInBackground(block)
    open fun onPhotosSelected(projectId: String?) {}
    open fun onRequestFailed(reason: Int?, designId: String?) {}
    open fun clearSelectedPhotos() {}
    open fun clearEditorState() {}
    open fun saveCalendarProject() {}
    open fun onDetached() {}
    open fun onSpineChanged(isEnabled: Boolean) {}
    open fun getMinimumPhotoCount(): Int = getMinimumPage()
    open fun getMaxMonthCount(): Int = getPhotoCount()
    open fun onDownloadQueueItemUpdated(downloadQueueItem: DownloadQueueItem) {}
    open fun onUploadQueueItemUpdated(uploadQueueItem: UploadQueueItem) {}
    open fun updateCover() {}

    /* The booklet and simple book editors' calls, under their names. */
    open fun onPhotosAdded(count: Int?, photoSourceKey: String?) = onPhotosSelected(count, photoSourceKey)
    open fun onPhotosUpdated(photoSourceKey: String?) = onPhotosAdded(photoSourceKey)
    open fun updateThemes() = applyThemes()
    open fun reloadPages() = applyCoverScaleType()
    open fun refreshSpine() = rebuildPages()
    open fun getMaximumPageCount(): Int = Int.MAX_VALUE
    open fun getPageSize(imageComponent: ImageComponent): Pair<Float, Float>? = getComponentDimensions(imageComponent)
    open fun getPageOffset(): Int = getPageCountOffset()
    fun getProductName() = getProductFamilyDisplayName()

    /* The simple book editor's names for the same hooks and calls. */
    open fun countLowResImages(): Int = 0
    open fun onPhotosSelected(count: Int?, photoId: String?) {}
    open fun onPhotosAdded(photoId: String?) {}
    open fun applyThemes() {}
    open fun applyCoverScaleType() {}
    open fun rebuildPages() {}
    open fun getComponentDimensions(imageComponent: ImageComponent): Pair<Float, Float>? = null
    open fun getPageCountOffset(): Int = 0
    /** The loading state of the editor changed; editors that show it react here. */
    open fun onLoadingChanged(loading: Boolean) {}
    /** The pages the book holds beyond its covers, which its minimum and maximum are counted in. */
    open fun getAvailablePageCount(): Int = getMaxPageIndex()
    val lowResPagePositions get() = lowResPageIndices
    fun getPhotosFor(key: String?) = getSelectedPhotos(key)
    fun notifyPhotosSelected(key: String?) = refreshPhotos(key)
    fun createProjectWithPhoto(key: String) = onNoPhotosSelected(key)
    fun postBookLimitsState(count: Int?, viewState: BookLimitsViewState) = postBookLimits(count, viewState)
    fun runSaveTask(block: () -> Unit) = runInBackground(block)
    fun populateSpreads(pages: List<Page>, positions: IntRange, spine: Spine?) = updateSpineSlides(pages, positions, spine)
    @get:JvmName("availablePageCountNow") val availablePageCount get() = getAvailablePageCount()
    @get:JvmName("minimumPageCountNow") val minimumPageCount get() = getMinimumPageCount()
    @get:JvmName("productNameNow") val productName get() = getProductName()

    /** The user signed in, whose session token the editor's requests carry. */
    val user get() = userRepository.getUserSession()

    /** Set once the user asked to save and go on (to the cart); cleared when the name prompt is cancelled. */
    var saveRequested = false

    /** What the upsell check before the cart ended in (null until it answered): the editor checks once. */
    var saveResult: Any? = null

    /** Asks the shop for the upsells of the product in this configuration and page count; the answer comes through getUpsellsResult. */
    fun startSave(productFamilyId: String, productConfig: String, paper: String, pageCount: Int, token: String) {
        viewModelScope.launch {
            projectEditingRepository.fetchUpsells(productFamilyId, productConfig, paper, pageCount, token)
        }
    }

    /** The upsell project for [productConfig] of this product family, null when the menu has no such size. */
    suspend fun createUpsellProject(productConfig: String): Project? = initializeUpsellProject(productConfig)

    /** The title of the upsell offered, which the offer dialog shows. */
    val upsellTitle = MutableLiveData<String>()
    fun upsellTitleViewModel() = UpsellTitle(upsellTitle)
    class UpsellTitle(private val title: MutableLiveData<String>) {
        fun setTitle(name: String) = title.postValue(name)
    }

    /** The user's store currency, written the way the store's country writes numbers, as offers are priced in. */
    val pricing get() = Pricing(Pricing.Currency(user.currency?.code, user.currency?.symbol,
        countryLocale(userRepository.sharedPreferenceManager.countryCode.orEmpty())))
    private fun countryLocale(countryCode: String): Locale =
        Locale.getAvailableLocales().firstOrNull { countryCode.isNotEmpty() && it.country == countryCode && it.variant.isEmpty() }
            ?: Locale("", countryCode)
    class Pricing(val currency: Currency) {
        class Currency(val code: String?, val symbol: String?, val locale: Locale)
    }

    /** The photos picked under [photoSourceKey] are on the pages now: the selection goes. */
    fun refreshPhotos(photoSourceKey: String?) = clearSelection(photoSourceKey)
    fun showEmptySelection(photoSourceKey: String) = onNoPhotosSelected(photoSourceKey)
    fun showBookLimit(count: Int?, viewState: BookLimitsViewState) = postBookLimits(count, viewState)
    fun runAsync(block: () -> Unit) = runInBackground(block)
    fun getSpine(project: Project, insideCoverPageCount: Int): Spine? = project.getSpine(insideCoverPageCount)

    /** The photos on the [pages] at [positions] cropped again to their slide with [spine] (the cover spread's spine). */
    fun updateSpineSlides(pages: List<Page>, positions: IntRange, spine: Spine?) {
        pages.filter { it.position in positions }.forEach { page ->
            page.imageTypeComponents.forEach { it.setPhoto(it.photo, project.editorType, project.printboxProject.json!!, currentSpine = spine) }
        }
    }

    /** The slides of these pages (two a slide) over [slides]: the slides there keep their ids and take the pages' components; new ones are added. */
    fun List<Page>.mergeSlides(slides: List<Slide>): MutableList<Slide> =
        zipWithNextNoAdjacent().mapIndexedTo(ArrayList()) { index, spread ->
            val slide = spread.parseAsSlide()
            slides.getOrNull(index)?.apply { components = slide.components } ?: slide
        }
    open fun getCalendarPrintCount(): Int = 0
    val lowResolutionPagePositions get() = lowResPageIndices

    /* The same calls under the names the photo print editor gives them. */
    val pagesWithLowResImages get() = lowResPageIndices
    val queueKey get() = projectId
    fun findPhotos(key: String?) = getSelectedPhotos(key)
    fun queuePhotos(key: String?) = addQueueItems(key)
    fun emitNoPhotoFound(key: String?) = onNoPhotosSelected(key)
    fun emitBookLimitViewStateLiveData(count: Int?, viewState: BookLimitsViewState) = postBookLimits(count, viewState)
    fun runTask(block: () -> Unit) = runInBackground(block)

    /** Runs an editor's save work [block] (its pages into the project save) off the main thread, then stores the project. */
    fun runInBackground(block: () -> Unit) {
        thread {
            block()
            super.saveProject()
        }
    }

    /**
     * Each constant is a single shared instance, so permissibleCount holds whatever the latest
     * postBookLimits call wrote.
     */
    enum class BookLimitsViewState(var permissibleCount: Int? = null) {
        MAX_ITEM_COUNT_REACHED,
        MIN_ITEM_COUNT_REACHED
    }

    fun postBookLimits(count: Int?, viewState: BookLimitsViewState) {
        viewState.permissibleCount = count
        // The count is stored before posting so the posted state carries it. Posting through the
        // main looper lets callers on any thread use this.
        Handler(Looper.getMainLooper()).post(PostValueRunnable(bookLimitsState, viewState))
    }

    override fun onCleared() {
        super.onCleared()
        // These holders are static, so they are cleared here to keep them from outliving this view
        // model.
        ComponentHolder.jumpPageHelpers = null
        ComponentHolder.selectedComponent = null
    }

    /** Set while the name check and save before add to cart run; next and add to cart wait for it. */
    var isValidating = false

    /** Set while the save of a leaving user runs; onPause then skips its own save. */
    var hasSaveTaskRunning = false

    var isOfferUpgraded = false
    var hasEditedGreetingCard = false
    var hasEditedPhotoprint = false
    var hasEditedBooklet = false

    /** A project marked invalid (bad workspaces) is no longer opened for editing. */
    private var isProjectInvalid = false

    /** The project can be edited once it is loaded, unless it was marked invalid. */
    open val isEditable: Boolean
        get() = isLoaded() && !isProjectInvalid

    /** A design-service product only sends its design on: next instead of add to cart. */
    open val isOnlyFlushDesign: Boolean
        get() = getEditorType(currentProject) == EditorType.AdvanceEditor.DesignService

    /** The voucher code of the promotion the project was made under, if any. */
    val customerCode: String?
        get() = if (isLoaded()) currentProject.promotionVoucher?.voucherCode else null

    val lowResImageCount: Int
        get() = getLowResCount()

    /** Pages the user is sent to by "let me fix it" (the missing ones found by getUnFinishedPages). */
    var workspacePageToScrollTo: MutableList<Int> = ArrayList()
    val scrollToWorkspacePage = MutableLiveData<Int>()

    /** The editor's one-off events for the screen's EventObserver. */
    val eventLiveDataModel = EditorEventLiveData()

    private val projectsLiveDataModel = ProjectsLiveDataModel()

    /** What the projects list must do when it shows again after this editor. */
    fun getProjectsLiveDataModel() = projectsLiveDataModel

    fun setProjectAsInvalid() {
        isProjectInvalid = true
    }

    fun setProjectName(name: String) = updateProjectName(name)

    fun hasProjectName(): Boolean = hasCustomName()

    /** Writes the pages being edited into the project; editors whose pages are the project's own do nothing. */
    open fun updateWorkspaces() {}

    /** The number of pages still without a photo; they are also the pages "let me fix it" goes to. */
    open fun getUnFinishedPages(): Int {
        missingPhotoPositions.clear()
        val count = currentProject.printboxProject.projectSave?.slides?.let { countMissingPhotos(it) } ?: 0
        workspacePageToScrollTo = ArrayList(missingPhotoPositions)
        return count
    }

    /**
     * A save has finished: a user leaving the editor leaves it now; otherwise the project goes on
     * to the upgrade offer when its product has one, or into the cart.
     */
    fun notifySaveCompleted() {
        if (hasSaveTaskRunning) {
            eventLiveDataModel.mutableEvent.postValue(EditorEvent.Leave)
        } else if (isUpgradeableProject()) {
            loadUpgradeableComponents()
        } else {
            addProjectToCart(customerCode)
        }
    }
}
