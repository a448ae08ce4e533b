package com.ixritra.android.module.advancededitor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.model.ComponentRect
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.PhotoSource
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.data.model.emptyComponentCount
import com.ixritra.android.data.model.frameColor
import com.ixritra.android.data.model.getBleedData
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.model.isLeftSide
import com.ixritra.android.data.model.sku
import com.ixritra.android.data.model.slidesAreEmpty
import com.ixritra.android.data.model.theme
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.unableToUploadCount
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor
import com.ixritra.android.module.advancededitor.processors.UpsellProcessor
import com.ixritra.android.service.QueueManagerService
import editor.BaseEditorViewModel
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.SemaphoreImpl
import kotlinx.coroutines.withContext
import app.editor.state.ActionEvent
import app.editor.state.DialogEvent
import app.editor.state.EditorAction2
import app.editor.state.EditorOptions
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import app.editor.state.TemplateListAction
import app.editor.state.TextFieldAction
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import app.editor.state.UpgradeableComponentEvent
import app.editor.state.UserDataStore
import editor2.ComponentRectHolder
import editor2.PhotoStretchChecker
import editor2.ProjectEditController
import editor2.UpscaleTracker
import app.slides.PhotoTray
import app.slides.SlideEditor
import ub.getContext
import ub.getQuantityString
import extensions.getString
import ub.viewModelScope
import app.di3.ImageEditorRepository
import app.ui2.SingleLiveEvent
import app.util2.k_2

/**
 * Handles every project-level editor action. The helper processors get this ViewModel at
 * construction and reach back into it through their viewModel property, so the lateinit
 * repositories must be assigned before any action that reads them is processed.
 */
class EditorViewModel(
    val photoTray: PhotoTray,
    val faceDetectorRepository: FaceDetectorRepository,
    val picsartProcessor: PicsartProcessor,
    val editorHelper: ProjectEditController,
) : BaseEditorViewModel<Slide, SlideEditor>() {

    /**
     * Cursor into corruptedPhotoIndices that the corrupted-photo banner advances.
     */
    var corruptedPhotoIndex = 0

    lateinit var editorDataRepository: SlideEditor

    val upscaleTracker = UpscaleTracker(this)

    val pageActionHandler = PhotoStretchChecker(this)

    val componentRectHolder = ComponentRectHolder()

    val upsellProcessor = UpsellProcessor(this)

    val retryUploadProcessor = RetryUploadProcessor(this)

    /**
     * One permit and none acquired at the start, so at most one holder at a time.
     */
    val semaphore = SemaphoreImpl(1, 0)

    var corruptedPhotoIndices: List<Int> = mutableListOf()

    var currentEditorState: DialogEvent? = null

    var slideLiveData: MutableLiveData<*>? = null
    var pagesLiveData: MutableLiveData<*>? = null
    var projectLiveData: MutableLiveData<*>? = null
    var selectionLiveData: MutableLiveData<*>? = null

    val editorStateLiveData = MutableLiveData<DialogEvent>()
    val fontsEvents = MediatorLiveData<UserDataStore>()
    val attributesEvents = MediatorLiveData<NavigationEvent>()
    val accessoryEvents = MediatorLiveData<TrayAction>()
    val dialogStateLiveData = MediatorLiveData<TextFieldAction>()
    val productMenuEvents = MediatorLiveData<TemplateListAction>()
    val frameColorEvents = MediatorLiveData<UpdateEvent>()
    val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent>()
    val dialogEvents = MediatorLiveData<UpgradeableComponentEvent>()
    val dialogState = MediatorLiveData<EditorAction2>()
    val buttonStateFlow = SingleLiveEvent<ActionEvent>()

    lateinit var queueRepository: QueueRepository

    lateinit var selectedPhotos: SelectedPhotosRepository

    lateinit var userRepository: UserRepository

    lateinit var upgradeableComponentRepository: UpgradeableComponentRepository

    lateinit var cartRepository: CartRepository

    lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository

    lateinit var imageEditorRepository: ImageEditorRepository

    lateinit var productAttributeRepository: ProductAttributeRepository

    val titleLiveData = MutableLiveData<String>()

    val itemList = ArrayList<Any?>()

    /**
     * Every action is reported to analytics first, including ones the when below ignores.
     */
    fun processProjectAction(projectAction: EditorAction.ProjectAction) {
        analyticsManager.reportEditorAction(projectAction)

        // UI events are always delivered on the main thread
        when (projectAction) {
            is EditorAction.ProjectAction.SetProject -> initialize(projectAction.editorParams)
            is EditorAction.ProjectAction.ProcessSaveProject -> {
                // Saves only when the state has not changed since currentEditorState was recorded,
                // the editor is in book mode, and the project has content. Pending downloads are
                // flushed first.
                if (getCurrentState() == currentEditorState && isBookMode() && !project.printboxProject.slidesAreEmpty()) {
                    flushPendingDownloads()
                    Logger.debug("Saving project save")
                    // A standalone scope is not cancelled with viewModelScope, so the save can
                    // outlive this ViewModel.
                    CoroutineScope(Dispatchers.IO).launch {
                        processSavingProject()
                    }
                }
            }
            is EditorAction.ProjectAction.ApplyTemplate -> {
                applyTemplate(projectAction.template, false)
            }
            is EditorAction.ProjectAction.CheckCachedCompletedQueueItems -> {
                // Nothing is checked when the project has no id yet.
                project.id?.let { cachedCompletedQueueItemRepository.getAllCachedCompletedQueueItems(it) }
            }
            is EditorAction.ProjectAction.UpdateProjectName -> {
                project.printboxProject.name = projectAction.projectName
            }
            is EditorAction.ProjectAction.SaveAndExitProject -> {
                setEditorState(DialogEvent.ShowContact)

                val progressDialog = EditorAction2.ShowProgressDialog(getString(R.string.dialog_message_saving_your_project))
                Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = progressDialog })

                // The auto-crop status is read before cancelling, so the exit report shows whether
                // a crop was interrupted.
                val isAutoCropInProgress = faceDetectorRepository.status == FaceDetectorRepository.AutoCroppingStatus.RUNNING
                analyticsManager.reportExitEditor(isAutoCropInProgress)
                if (isAutoCropInProgress) {
                    cancelAutoCrop()
                }
                CoroutineScope(Dispatchers.IO).launch {
                    processSavingAndExitingProject()
                }
            }

            EditorAction.ProjectAction.ActivityBeingKilled -> {
                // Photo processing is reset only while upscaling is running. The IO work below
                // always starts.
                if (picsartProcessor.status == PicsartProcessor.UpscaledStatus.RUNNING) {
                    resetPhotoProcessing(true)
                }

                CoroutineScope(Dispatchers.IO).launch {
                    processActivityBeingKilled()
                }
            }
            is EditorAction.ProjectAction.AddPhotos -> {
                // Only a cancelled photo pick does anything here: it drops the pending selection
                // key and resets the state.
                if (projectAction.isCanceled) {
                    projectAction.selectedPhotoReferenceKey?.let {
                        removeSelectedPhotoKey(it)
                    }
                    resetEditorState()
                }
            }
            is EditorAction.ProjectAction.CropPhoto -> {
                val isCanceled = projectAction.isCanceled
                val uCropIntent = projectAction.uCropIntent
                // A cancelled crop or a missing result clears the selection with -1. The state is
                // reset in both branches.
                if (!isCanceled && uCropIntent != null) {
                    val imageComponent = selectedComponent as? ImageComponent
                    imageComponent?.let {
                        val photo = imageComponent.photo
                        k_2.p0(photo, imageEditorRepository.getImageRequester()) {
                            processCropPhotoOnActivityResult(it)
                        }
                        editorDataRepository.applyCropResult(uCropIntent, slideIndex, imageComponent, project)
                        // The project must have an id. A null id throws here.
                        val batchedQueue = queueRepository.getBatchedQueue(project.id!!)
                        // When the cropped photo already has a queue item, the repository is told
                        // it is uploading again.
                        val existingQueueItem = batchedQueue?.queueItems?.firstOrNull { queueItem ->
                            queueItem.photo == imageComponent.photo
                        }
                        if (existingQueueItem != null) {
                            editorDataRepository.onPhotoUploading(existingQueueItem)
                        }
                    }
                } else {
                    // -1 means no component is selected.
                    componentIndex = -1
                }
                resetEditorState()
            }
            is EditorAction.ProjectAction.Proceed -> {
                // Proceed runs its gates in a fixed order: auto-crop still running, already
                // proceeding, project name, upsells, then content checks (minimum pages, maximum
                // pages, cover, Instagram downloads, frame color, then low-res, empty and failed
                // items), then stretched photos. The first gate that fails posts its dialog or
                // banner and ends this launch. Only when every gate passes does
                // processProceedAction3 run on the main thread. The ignore flags let a caller
                // re-enter after the user answers a prompt, as DoneEditingText and
                // DeclineUpsellProject do.
                viewModelScope.launch(Dispatchers.IO) {
                    val ignoreLowResAndComponentCheck = projectAction.ignoreLowResAndComponentCheck
                    val ignoreProjectNameCheck = projectAction.ignoreProjectNameCheck
                    val ignoreUpsellCheck = projectAction.ignoreUpsellCheck
                    val ignoreStretchCheck = projectAction.ignoreStretchCheck

                    if (faceDetectorRepository.status == FaceDetectorRepository.AutoCroppingStatus.RUNNING) {
                        // auto-crop is still running, show its banner instead of proceeding
                        val bannerType = EditorAction2.ShowBanner.BannerType.AutoCropBannerType()
                        val autoCropBanner = EditorAction2.ShowBanner.ShowAutoCropBanner(bannerType)
                        Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = autoCropBanner })
                        return@launch
                    }

                    // When already proceeding, the remaining gates are skipped entirely.
                    if (getCurrentState() is DialogEvent.Proceeding) {
                        withContext(Dispatchers.Main) {
                            processProceedAction4()
                        }
                        return@launch
                    }

                    // A missing name falls back to the "untitled" string. A null name and a name
                    // equal to that string, ignoring case, both count as unnamed.
                    val name = project.printboxProject.name ?: getString(R.string.general_untitled)
                    // The comparison ignores case, so "UNTITLED" also counts as unnamed.
                    val nameEmpty = name.equals(getString(R.string.general_untitled), ignoreCase = true)

                    if (!ignoreProjectNameCheck && nameEmpty) {
                        withContext(Dispatchers.Main) {
                            processProceedAction2()
                        }
                        return@launch
                    }

                    // When upsells are not loaded yet, this launch only starts the fetch and
                    // stops. Proceed does not continue from here.
                    if (!ignoreUpsellCheck && upsellProcessor.upsellData == null) {
                        upsellProcessor.fetchUpsells()
                        return@launch
                    }
                    if (!ignoreLowResAndComponentCheck) {
                        // The counts are taken once, before any dialog is chosen.
                        val lowResCount = editorDataRepository.countLowResolutionComponents()
                        val emptySlideCount = editorDataRepository.countEmptyPages()
                        var emptyComponentCount = 0
                        for (slide in editorDataRepository.slides) {
                            emptyComponentCount += slide.emptyComponentCount
                        }
                        // No project id or no batched queue counts as zero failed uploads.
                        val failedUploads = project.id?.let { queueRepository.getBatchedQueue(it) }?.unableToUploadCount() ?: 0
                        val pageCount = project.getPageCount(editorDataRepository.getSlideCount())

                        // getPageCount() acts as the minimum and getOverviewCount() as the
                        // maximum. A limit of 0 disables its check. For example, a minimum of 20
                        // and 18 pages fails the minimum check.
                        val minContentNotSufficient = getPageCount() > 0 && pageCount < getPageCount()
                        val maxContentNotSufficient = getOverviewCount() > 0 && pageCount > getOverviewCount()

                        val projectId = project.id!!
                        val photoSource = PhotoSource.INSTAGRAM
                        val instagramItems = queueRepository.batchedQueues
                            .firstOrNull { it.projectId == projectId }
                            ?.queueItems
                            ?.filter { it.photo?.photoSource == photoSource }
                            ?: ArrayList()
                        // Items still being downloaded are DownloadQueueItem entries.
                        val downloadingCount = instagramItems.count { it is DownloadQueueItem }
                        // (finished, total) instagram downloads
                        val instagramDownloads = Pair(instagramItems.size - downloadingCount, instagramItems.size)
                        val instagramInProgress = instagramDownloads.first != instagramDownloads.second

                        // Only book repositories require a slide marked COVER. Slide repositories
                        // skip this check.
                        val editorRepositoryDoesNotHaveCover =
                            editorOptions.editorRepositoryType == EditorOptions.EditorRepositoryType.BookRepository &&
                                editorDataRepository.slides.none { slide -> slide.designServicePageAttribute == DesignServicePageAttributes.COVER }

                        val frameColor = project.frameColor
                        // A null or blank frame color never blocks. Any other value must match an
                        // id in the product's frame color list.
                        val physicalFrameColorNotAvailable = !frameColor.isNullOrBlank() &&
                            productAttributeRepository.frameColors.none { attributeFrameColor -> attributeFrameColor.id == project.frameColor }

                        if (minContentNotSufficient) {
                            val productName = project.printboxProject.productFamily.displayName
                            val title = getString(R.string.editor_min_limit_reached_title)
                            val message = String.format(getString(R.string.editor_product_min_pages_count_reached_message), productName, getPageCount())
                            val dialog = EditorAction2.ShowDialog(title, message, null)
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        if (maxContentNotSufficient) {
                            val productName = project.printboxProject.productFamily.displayName
                            val title = getString(R.string.editor_max_limit_reached_title)
                            val message = String.format(getString(R.string.editor_product_max_pages_count_reached_message), productName, getOverviewCount())
                            val dialog = EditorAction2.ShowDialog(title, message, null)
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        if (editorRepositoryDoesNotHaveCover) {
                            val dialog = EditorAction2.ShowDialog(getString(R.string.general_oops), getString(R.string.book_editor_choose_a_cover_photo), getString(R.string.book_editor_lets_do_this))
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        var emptyMessage = ""

                        if (instagramInProgress) {
                            val message = String.format(getString(R.string.editor_unfinished_instagram_downloads), instagramDownloads.first, instagramDownloads.second)
                            val dialog = EditorAction2.ShowDialog("", message, getString(R.string.ok_got_it))
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        if (physicalFrameColorNotAvailable) {
                            val message = String.format(getString(R.string.editor_frame_color_not_available), project.frameColor)
                            val dialog = EditorAction2.ShowDialog("", message, getString(R.string.ok_got_it))
                            Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = dialog })
                            return@launch
                        }

                        // The message is built in a fixed order: low-res, empty pages, failed
                        // uploads, empty components. A slide repository with empty image boxes
                        // gets an error that cannot be bypassed. Every other case gets a warning
                        // that asks whether to proceed.
                        if (emptySlideCount > 0 || lowResCount > 0 || emptyComponentCount > 0 || failedUploads > 0) {

                            if (lowResCount > 0) {
                                emptyMessage = getQuantityString(R.plurals.editor_lowres_count, lowResCount)
                            }
                            if (emptySlideCount > 0) {
                                emptyMessage = emptyMessage + getQuantityString(R.plurals.editor_there_are_empty_page, emptySlideCount)
                            }

                            if (failedUploads > 0) {
                                val failedCountText = String.format(getString(R.string.editor_prompt_broken_images), failedUploads)
                                emptyMessage = "$emptyMessage$failedCountText\n"
                            }

                            if (emptyComponentCount > 0) {
                                val text = String.format(getString(R.string.editor_prompt_content_slide_empty_component), emptyComponentCount)
                                emptyMessage = "$emptyMessage$text\n"
                            }
                            if (emptyComponentCount > 0 && editorOptions.editorRepositoryType is EditorOptions.EditorRepositoryType.SlideRepository) {
                                emptyMessage = "$emptyMessage${getString(R.string.editor_prompt_fill_empty_image_boxes)}"
                                val errorDialog = EditorAction2.ShowErrorForLowResAndMissingComponents(emptyMessage)
                                Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = errorDialog })
                            } else {
                                emptyMessage = "$emptyMessage${getString(R.string.editor_are_you_sure_want_to_proceed)}"
                                val warningDialog = EditorAction2.ShowWarningForLowResAndMissingComponents(emptyMessage)
                                Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = warningDialog })
                            }
                            return@launch
                        }
                    }

                    if (!ignoreStretchCheck) {
                        val stretchChecker = pageActionHandler
                        val viewModel = stretchChecker.viewModel
                        val storedValue = viewModel.userRepository.preferences.getStoredValue()
                        // Stretch state is refreshed with the stored preference before filtering,
                        // so the positions reflect the current settings.
                        viewModel.editorDataRepository.refreshPhotoStretchState(viewModel.project, storedValue)
                        val stretchedSlides = viewModel.editorDataRepository.slides.filter { slide ->
                            slide.nonThemeImageTypeComponents.any { it.isPhotoStretched }
                        }
                        stretchChecker.stretchedPhotoPositions = stretchedSlides.map { it.position }
                        // The cursor is reset so the first readjust-banner click scrolls to the
                        // first stretched slide.
                        stretchChecker.currentIndex = 0
                        val hasStretchedPhotos = viewModel.editorDataRepository.slides.any { slide ->
                            slide.nonThemeImageTypeComponents.any { it.isPhotoStretched }
                        }
                        if (hasStretchedPhotos) {
                            val refresh = UserDataStore.Refresh
                            // Posted in order on the main looper: refresh, stretched-photo dialog,
                            // then the readjust banner.
                            Handler(Looper.getMainLooper()).post(Runnable { viewModel.fontsEvents.value = refresh })
                            val stretchedPhotoDialog = EditorAction2.ShowStretchedPhotoDialog(viewModel.editorOptions)
                            Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = stretchedPhotoDialog })
                            val readjustPhotoBanner = EditorAction2.ShowReadjustPhotoBanner
                            Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = readjustPhotoBanner })
                            return@launch
                        }
                    }

                    withContext(Dispatchers.Main) {
                        processProceedAction3()
                    }
                }
            }
            is EditorAction.ProjectAction.DoneEditingText -> {
                val resultText = projectAction.resultText
                val editorState = getCurrentState()
                // The meaning of resultText depends on the current state: Retry edits the selected
                // text component, Accept sets the project name, and Decline sets a page count.
                if (editorState == DialogEvent.DialogChoice.Retry) {
                    val textComponent = selectedComponent as? TextComponent
                    textComponent?.apply {
                        val repository = editorDataRepository
                        val position = slideIndex
                        val componentState = componentRectHolder.componentRect

                        text = resultText

                        // Emptied text falls back to the original x and width. Otherwise the
                        // component takes the measured box only when that box is wider, so editing
                        // never narrows it.
                        if (text.isNullOrEmpty() && originalRect != null) {
                            x = originalRect!!.x
                            width = originalRect!!.width
                        } else if (componentState != null && componentState.width > width) {
                            x = componentState.x
                            width = componentState.width
                        }

                        repository.events.j(SlideEditor.SlideEvent.SlidePositionEvent.UpdateText(position))
                    }
                    restoreCurrentState()
                    componentIndex = -1
                } else if (editorState == DialogEvent.DialogChoice.Accept) {
                    if (resultText.isNotBlank()) {
                        project.printboxProject.name = resultText
                        viewModelScope.launch(Dispatchers.IO) {
                            processTextEditingDone()
                        }
                        val progressDialog = EditorAction2.ShowProgressDialog(getString(R.string.editor_save_project_name))
                        Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = progressDialog })
                    } else {
                        restoreCurrentState()
                        // The nested call runs synchronously on this thread and launches its own
                        // IO work.
                        processProjectAction(EditorAction.ProjectAction.Proceed(ignoreProjectNameCheck = true))
                    }
                } else if (editorState == DialogEvent.DialogChoice.Decline && !resultText.isNullOrBlank()) {
                    try {
                        var pageCountText = resultText
                        pageCountText = pageCountText.trim()
                        var newPageCount = pageCountText.toIntOrNull()

                        // clamp the entered page count to the product's limits
                        newPageCount = when {
                            newPageCount == null -> getPageCount()
                            newPageCount <= getPageCount() -> getPageCount()
                            newPageCount >= getOverviewCount() -> getOverviewCount()
                            else -> newPageCount
                        }
                        restoreCurrentState()
                        editorHelper.updatePageCount(slideIndex, newPageCount)
                    } catch (e: NumberFormatException) {
                        restoreCurrentState()
                        editorHelper.updatePageCount(slideIndex, getPageCount())
                    }
                }
            }
            is EditorAction.ProjectAction.GetFonts -> {
                processGetFonts(project)
            }
            is EditorAction.ProjectAction.PhotoUploadFailBannerClick -> {
                val snackBarType = projectAction.snackBarType
                val processor = retryUploadProcessor
                val viewModel = processor.viewModel
                viewModel.analyticsManager.reportSnackbarClick(snackBarType)
                // Without failed positions, or while the book is blocked, the click is only
                // reported.
                if (processor.failedPositions.isNotEmpty() && !viewModel.editorOptions.isBookBlocked) {
                    // Each click scrolls to the current failed position and then advances,
                    // wrapping after the last. With three positions the order is 0, 1, 2, 0.
                    val position = processor.failedPositions[processor.currentIndex]
                    val scrollAction = EditorAction2.ScrollToPosition(position)
                    Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = scrollAction })
                    val lastIndex = processor.failedPositions.size - 1
                    processor.currentIndex = if (processor.currentIndex < lastIndex) processor.currentIndex + 1 else 0
                }
            }
            is EditorAction.ProjectAction.ConfirmUpsellProject -> {
                viewModelScope.launch {
                    processUpsellConfirmation(projectAction.upsellData)
                }
            }
            is EditorAction.ProjectAction.DeclineUpsellProject -> {
                // Declining the upsell offer runs Proceed again with the name and upsell gates
                // skipped.
                val proceed = EditorAction.ProjectAction.Proceed(ignoreProjectNameCheck = true, ignoreUpsellCheck = true)
                upsellProcessor.viewModel.processProjectAction(proceed)
            }
            is EditorAction.ProjectAction.CancelProgressBarAction -> {
                // A confirmed cancel stops the matching process and then resets the low-res
                // tracking and the corrupted-photo count. An unconfirmed cancel shows the banner
                // again.
                if (projectAction.isConfirmed) {
                    when (projectAction.bannerType) {
                        is EditorAction2.ShowBanner.BannerType.AutoCropBannerType -> {
                            cancelAutoCrop()
                        }
                        is EditorAction2.ShowBanner.BannerType.PhotoEnhanceBannerType -> {
                            // Reported before the reset, so the counts describe the work that was
                            // stopped.
                            analyticsManager.reportEnhanceStopAll(picsartProcessor.upscaleQueue.size, picsartProcessor.upscaledCount.get())
                            resetPhotoProcessing(false)
                        }
                        else -> {}
                    }
                    upscaleTracker.reset()
                    updateCorruptedPhotoCount()
                } else {
                    val bannerOfType = EditorAction2.ShowBanner.ShowBannerOfType(projectAction.bannerType)
                    Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = bannerOfType })
                }
            }
            is EditorAction.ProjectAction.ExitProject -> {
                val navigateToProfile = NavigationEvent.NavigateToProfile
                Handler(Looper.getMainLooper()).post(Runnable { attributesEvents.value = navigateToProfile })
            }
            is EditorAction.ProjectAction.TextComponentContentChanged -> {
                val textComponent = selectedComponent as? TextComponent
                textComponent?.let {
                    // Only unrotated text is checked against page and bleed edges. Rotated text is
                    // compared only with the text view's own max width.
                    if (textComponent.rotation == 0) {
                        val editable = projectAction.editable
                        val textComponentView = projectAction.textComponentView
                        val string = projectAction.string
                        val stringWidth = projectAction.stringWidth

                        val productFamily = project.printboxProject.productFamily
                        // Converts the view's max width into the full slide width, because
                        // component width is taken as a fraction of the slide. For example,
                        // maxWidth 300 and width 0.5 give 600. On a two-page slide, cardWidth 300
                        // is the split point, which stops right-page text from crossing left of it
                        // and left-page text from crossing right of it.
                        val cardTextWidth = textComponentView.maxWidth / textComponent.width
                        val cardWidth = cardTextWidth / productFamily.pagePerSlide
                        val isLeftSide = textComponent.isLeftSide
                        val bleedData = project.getBleedData(slideIndex)

                        // Bleed is given as a fraction of slide width. A missing bleed means no
                        // inner padding.
                        val paddingLeft = (bleedData?.leftBleedInPercentage ?: 0f) * cardTextWidth
                        val paddingRight = (bleedData?.rightBleedInPercentage ?: 0f) * cardTextWidth

                        val leftMinimumX = if (productFamily.pagePerSlide == 2 && !isLeftSide) cardWidth else 0f

                        val maximumX = if (productFamily.pagePerSlide == 2 && isLeftSide) cardWidth else cardTextWidth

                        // right edge of the text
                        val minX = when {
                            textComponent.textAlign == "right" -> textComponentView.x + textComponentView.maxWidth.toFloat()
                            textComponent.textAlign == "center" -> (textComponentView.x + (textComponentView.maxWidth / 2).toFloat()) + (stringWidth / 2)
                            else -> textComponentView.x + stringWidth
                        }

                        // left edge of the text
                        val maxX = when {
                            textComponent.textAlign == "right" -> textComponentView.x + textComponentView.maxWidth.toFloat() - stringWidth
                            textComponent.textAlign == "center" -> (textComponentView.x + (textComponentView.maxWidth / 2).toFloat()) - (stringWidth / 2)
                            else -> textComponentView.x
                        }

                        // Left-aligned text grows only to the right, so it can never hit the left
                        // limit. Right-aligned text can never hit the right limit.
                        val reachLeftLimit = textComponent.textAlign != "left" && maxX < leftMinimumX + paddingLeft
                        val reachRightLimit = textComponent.textAlign != "right" && minX > maximumX - paddingRight

                        val actions: List<TextFieldAction>

                        if (reachLeftLimit || reachRightLimit) {
                            // When text overflows, the filter is cut to one character fewer than
                            // the current text and the excess is removed. A one-character string
                            // keeps length 1, so the limit never drops to 0.
                            val maxLength = if (string.length > 1) string.length - 1 else string.length

                            actions = listOf(
                                TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(maxLength)),
                                TextFieldAction.RemoveExceedCharacter(editable, maxLength),
                            )
                        } else if (maxX == leftMinimumX + paddingLeft || minX == maximumX - paddingRight) {
                            val maxLength = string.length
                            actions = listOf(TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(maxLength)))
                        } else {
                            actions = listOf(TextFieldAction.ClearInputFilterAction)
                        }

                        // Stores the measured text box as slide fractions: x is the left edge over
                        // cardTextWidth, and width is stringWidth over cardTextWidth.
                        // DoneEditingText reads this back to widen the component.
                        componentRectHolder.componentRect = ComponentRect(maxX / cardTextWidth, textComponent.originalRect?.y ?: 0f, stringWidth / cardTextWidth, textComponent.originalRect?.height ?: 0f, textComponent.originalRect?.aspectRatio)

                        actions.forEach { result ->
                            Handler(Looper.getMainLooper()).post(Runnable { dialogStateLiveData.value = result })
                        }
                    } else {
                        val editable = projectAction.editable
                        val string = projectAction.string
                        val maxLength = projectAction.stringWidth
                        val textViewMaxWidth = projectAction.textViewMaxWidth
                        val actions: List<TextFieldAction>

                        if (maxLength > textViewMaxWidth) {
                            // A one-character string keeps its length, so the filter never reaches
                            // 0.
                            val maximumChar = if (string.length > 1) string.length - 1 else string.length
                            actions = listOf(TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(maximumChar)), TextFieldAction.RemoveExceedCharacter(editable, maximumChar))
                        } else if (maxLength == textViewMaxWidth) {
                            actions = listOf(TextFieldAction.ApplyInputFilter(InputFilter.LengthFilter(string.length)))
                        } else {
                            actions = listOf(TextFieldAction.ClearInputFilterAction)
                        }

                        actions.forEach { result ->
                            Handler(Looper.getMainLooper()).post(Runnable { dialogStateLiveData.value = result })
                        }
                    }
                }
            }
            EditorAction.ProjectAction.LowResBannerClick -> {
                if (upscaleTracker.lowResPositions.isNotEmpty()) {
                    val viewModel = upscaleTracker.viewModel
                    // Clicks are ignored while the book is blocked. The cursor does not move.
                    if (!viewModel.editorOptions.isBookBlocked) {
                        val position = upscaleTracker.lowResPositions[upscaleTracker.currentIndex]
                        val scrollAction = EditorAction2.ScrollToPosition(position)
                        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = scrollAction })
                        // Same cycling as the failed-upload banner: advance, and wrap to 0 after
                        // the last low-res position.
                        upscaleTracker.currentIndex = if (upscaleTracker.currentIndex >= upscaleTracker.lowResPositions.size - 1) 0 else upscaleTracker.currentIndex + 1
                    }
                }
            }
            EditorAction.ProjectAction.CorruptedPhotoBannerClick -> {
                if (corruptedPhotoIndices.isNotEmpty()) {
                    if (!editorOptions.isBookBlocked) {
                        val position = corruptedPhotoIndices[corruptedPhotoIndex]
                        val scrollAction = EditorAction2.ScrollToPosition(position)
                        Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = scrollAction })
                        // Cycles through corruptedPhotoIndices and wraps to 0 after the last
                        // entry.
                        corruptedPhotoIndex = if (corruptedPhotoIndex >= corruptedPhotoIndices.size - 1) 0 else corruptedPhotoIndex + 1
                    }
                }
            }
            EditorAction.ProjectAction.PicsArtUpscaleBannerClick -> {
                val projectId = project.id!!
                // The apply event is logged even when no photos qualify for upscaling.
                analyticsManager.reportEventWithSku("picsart_fix_photos_apply", project.sku)
                val photosToUpscale = upscaleTracker.getPhotosToUpscale()
                if (photosToUpscale.isNotEmpty()) {
                    val totalPhotosToUpscale = photosToUpscale.size
                    val photoEnhanceBannerType = EditorAction2.ShowBanner.BannerType.PhotoEnhanceBannerType()
                    val showBanner = EditorAction2.ShowBanner.ShowBannerWithProgress(totalPhotosToUpscale, false, photoEnhanceBannerType, editorOptions)
                    // The progress banner starts at the total number of photos, and the tray
                    // button state is posted before upscaling begins.
                    Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = showBanner })
                    val enablePhotoTrayButton = EditorAction2.ShowPhotoUploadInProgress

                    Handler(Looper.getMainLooper()).post(Runnable { dialogState.value = enablePhotoTrayButton })

                    picsartProcessor.upscalePhotos(projectId, photosToUpscale)
                }
            }
            EditorAction.ProjectAction.ReadjustPhotoBannerClick -> {
                val stretchChecker = pageActionHandler
                if (stretchChecker.stretchedPhotoPositions.isNotEmpty()) {
                    val viewModel = stretchChecker.viewModel
                    if (!viewModel.editorOptions.isBookBlocked) {
                        val position = stretchChecker.stretchedPhotoPositions[stretchChecker.currentIndex]
                        val scrollAction = EditorAction2.ScrollToPosition(position)
                        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = scrollAction })
                        // Cycles through the stretched positions and wraps to 0 after the last
                        // one.
                        stretchChecker.currentIndex = if (stretchChecker.currentIndex >= stretchChecker.stretchedPhotoPositions.size - 1) 0 else stretchChecker.currentIndex + 1
                    }
                }
            }
            is EditorAction.ProjectAction.LowResBannerShowEvent -> {
                analyticsManager.reportEventWithSku("lowres_display", project.sku)
            }
            is EditorAction.ProjectAction.PicsartFixButtonShowEvent -> {
                analyticsManager.reportEventWithSku("picsart_fix_photos_display", project.sku)
            }
            is EditorAction.ProjectAction.ResetTemplate -> {
                // With no templates this is a no-op. Otherwise the first template is applied.
                productAttributeRepository.templates.firstOrNull()?.let { defaultTemplate ->
                    applyTemplate(defaultTemplate, true)
                }
            }
            is EditorAction.ProjectAction.ReApplyTemplate -> {
                // When no template matches the project's theme, nothing is applied.
                productAttributeRepository.templates.firstOrNull { it.id == project.theme }?.let {
                    applyTemplate(it, true)
                }
            }
            is EditorAction.ProjectAction.ConfirmUpsell -> {
                val upsellIndex = projectAction.upsellIndex
                val nextUpsellIndex = upsellIndex + 1
                // Example with 3 upsells: confirming index 1 shows index 2 next. Confirming index
                // 2 leaves none, so the project is confirmed with upsell 2.
                val hasRemainingUpsells = upsellProcessor.upsells.size - nextUpsellIndex > 0
                val viewModel = upsellProcessor.viewModel
                // Confirmation is sent to all three analytics services only when the upsell
                // content has a name.
                upsellProcessor.upsells.getOrNull(upsellIndex)?.let {
                    it.content?.let {
                        val upsellOption = it.name
                        if (upsellOption != null) {
                            val context = viewModel.analyticsManager.context
                            val cleverTapProperties = hashMapOf<String, Any>("upsell_option" to upsellOption)
                            CleverTapAPI.getDefaultInstance(context, null)?.pushEvent("upsell_yes", cleverTapProperties)
                            val appsFlyerValues = hashMapOf<String, Any>("upsell_option" to upsellOption)
                            AppsFlyerLib.getInstance().logEvent(context, "upsell_yes", appsFlyerValues.toMap())
                            val bundle = Bundle()
                            bundle.putString("upsell_option", upsellOption)
                            FirebaseAnalytics.getInstance(context).logEvent("upsell_yes", bundle)
                        }
                    }
                }
                if (hasRemainingUpsells) {
                    val nextUpsell = upsellProcessor.upsells.getOrNull(nextUpsellIndex)
                    if (nextUpsell != null) {
                        upsellProcessor.setCurrentUpsell(nextUpsell)
                        val nextUpsellDialog = EditorAction2.ShowUpsellDialog(nextUpsell, nextUpsellIndex)
                        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogState.value = nextUpsellDialog })
                    }
                } else {
                    val upsell = upsellProcessor.upsells.getOrNull(upsellIndex)
                    if (upsell != null) {
                        viewModel.processProjectAction(EditorAction.ProjectAction.ConfirmUpsellProject(upsell))
                    }
                }
            }
            is EditorAction.ProjectAction.DeclineUpsell -> {
                val upsellIndex = projectAction.upsellIndex
                val context = upsellProcessor.viewModel.analyticsManager.context
                CleverTapAPI.getDefaultInstance(context, null)?.pushEvent("upsell_no")
                val appsFlyerValues = HashMap<String, Any>()
                AppsFlyerLib.getInstance().logEvent(context, "upsell_no", appsFlyerValues.toMap())
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(context).logEvent("upsell_no", bundle)
                val viewModel = upsellProcessor.viewModel
                // Declining the first upsell proceeds without any. Declining a later one confirms
                // the previous upsell, so declining index 2 confirms upsell 1.
                if (upsellIndex == 0) {
                    viewModel.processProjectAction(EditorAction.ProjectAction.DeclineUpsellProject)
                } else {
                    val upsell = upsellProcessor.upsells.getOrNull(upsellIndex - 1)
                    upsell?.let {
                        viewModel.processProjectAction(EditorAction.ProjectAction.ConfirmUpsellProject(it))
                    }
                }
            }
            EditorAction.ProjectAction.MonthPickerBannerClicked -> {
                val calendarMonths = productAttributeRepository.calendarMonths
                // The project must have a starting month. A null result throws.
                val selectedStartingMonthId = productAttributeRepository.findStartingMonth(project)!!.id
                dialogState.k(EditorAction2.ShowCalendarStartingMonthSelectorDialog(calendarMonths, selectedStartingMonthId))
            }
            is EditorAction.ProjectAction.CalendarMonthSelected -> {
                val calendarMonth = projectAction.calendarMonth

                // Only the first product size receives the starting month. The banner is updated
                // and the pages are rebuilt afterwards.
                project.printboxProject.productFamily.productSizes?.firstOrNull()?.setCalendarStartingMonth(calendarMonth.id)
                dialogState.k(EditorAction2.SetCalendarMonthBanner(calendarMonth, false))
                editorHelper.refreshPages()
            }
            is EditorAction.ProjectAction.RetryUpload -> {
                // A component without a photo skips the retry. Otherwise the foreground service is
                // started with a fix intent for that single item.
                val queueItem = projectAction.component.photo?.toQueueItem(project.id!!)

                queueItem?.apply {
                    val context = getContext()
                    val serviceContext = getContext()
                    val projectId = project.id!!
                    val queueItems = arrayListOf(this)
                    val intent = QueueManagerService.IntentFactory.createFixIntent(serviceContext, projectId, queueItems, !isBookMode())
                    ContextCompat.startForegroundService(context, intent)
                }
            }
            else -> {}
        }
    }
}
