package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.i_2
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.model.*
import com.ixritra.android.data.repository.CachedCompletedQueueItemRepository
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import editor.BaseEditorViewModel
import app.slides.PhotoTray
import app.slides.SlideEditor
import app.editor.state.ActionEvent
import app.editor.state.BookEditorFeature
import app.editor.state.DialogEvent
import editorstate.EditorAction
import editorstate.EditorAction.ShowBanner
import app.editor.state.EditorFeature
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import editorstate.PlaybackToggle
import app.editor.state.SlideEditorFeature
import app.editor.state.TemplateListAction
import app.editor.state.TextFieldAction
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import app.editor.state.UpgradeableComponentEvent
import editor2.UpscaleTracker
import app.ui2.SingleLiveEvent
import extensions.detailTitleResOf
import extensions.editorFeatureOf
import extensions.titleResOf
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds editor state for a project: slide and tray photos, per-type feature settings, and the
 * face-detection and upscale progress banners.
 */
class EditorViewModel(
    val photoTray: PhotoTray,
    val faceDetectorRepository: FaceDetectorRepository,
    val editorEventHandler: UpscaleTracker,
    val picsartProcessor: PicsartProcessor
) : BaseEditorViewModel<Slide, SlideEditor>() {

    /**
     * lateinit: must be assigned before any method that reads it, or access throws.
     */
    lateinit var editorParams: EditorParams

    lateinit var editorDataRepository: SlideEditor

    var playbackToggle: PlaybackToggle? = null

    /**
     * Downloads held back until flushPendingDownloads passes them on.
     */
    val pendingItems = ArrayList<DownloadQueueItem>()

    var currentEditorState: DialogEvent? = null

    var project: MutableLiveData<*>? = null

    val editorState = MutableLiveData<DialogEvent>()
    val navigationEvents = MediatorLiveData<NavigationEvent>()
    val trayEvents = MediatorLiveData<TrayAction>()
    val textFieldAction = MediatorLiveData<TextFieldAction>()
    val templateListEvents = MediatorLiveData<TemplateListAction>()
    val updateEvent = MediatorLiveData<UpdateEvent>()
    val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent>()
    val dialogEvents = MediatorLiveData<UpgradeableComponentEvent>()
    val dialogState = MediatorLiveData<EditorAction>()
    val buttonStateFlow = SingleLiveEvent<ActionEvent>()

    lateinit var queueRepository: QueueRepository
    lateinit var selectedPhotosRepository: SelectedPhotosRepository
    lateinit var userRepository: UserRepository
    lateinit var cachedCompletedQueueItemRepository: CachedCompletedQueueItemRepository
    lateinit var productAttributeRepository: ProductAttributeRepository

    val title = MutableLiveData<String>()

    val itemList = ArrayList<Any?>()

    fun setSelectedComponent(component: Component, componentIndex: Int) {
        val slide = editorDataRepository.slides.firstOrNull { it.components.contains(component) }
        // The index is -1 when no slide holds the component; componentIndex is stored as given.
        slideIndex = slide?.position ?: -1
        this.componentIndex = componentIndex
    }

    // Overview configuration for each editor type
    fun getBookEditorFeature(): BookEditorFeature {
        val project = currentProject()
        return when (val editorType = project.editorType) {
            // Only Book is marked as a book with a cover.
            EditorType.AdvanceEditor.Book -> BookEditorFeature(
                isBook = true,
                trayType = BookEditorFeature.TrayType.Standard(true),
                allowChangePhotos = true,
                hasCover = true,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                overviewLayout = BookEditorFeature.OverviewLayout.Default,
                titleRes = titleResOf(project.titleOverView)
            )
            EditorType.AdvanceEditor.SimpleBook -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Standard(true),
                allowChangePhotos = true,
                hasCover = false,
                fixedLayout = true,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                pagedOverview = true,
                overviewLayout = BookEditorFeature.OverviewLayout.Default,
                titleRes = titleResOf(project.titleOverView)
            )
            is EditorType.AdvanceEditor.MultiSlides -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Extended(project.allowChangePhotos),
                isSlideEditor = true,
                allowChangePhotos = project.allowChangePhotos,
                hasCover = false,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                overviewLayout = BookEditorFeature.OverviewLayout.Grid(project.overviewSlidesPerRow),
                titleRes = titleResOf(project.titleOverView),
                slideQuantityAdjustment = project.slideQuantityAdjustment,
                preRotateLandscapeImage = project.preRotateLandscapeImage
            )
            // Calendars lock photo changes and always show a two-column grid.
            EditorType.AdvanceEditor.Calendar -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Standard(false),
                allowChangePhotos = false,
                hasCover = false,
                fixedLayout = true,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                pagedOverview = true,
                overviewLayout = BookEditorFeature.OverviewLayout.Grid(2),
                titleRes = titleResOf(project.titleOverView),
                overviewSlideOffset = project.overviewSlideOffset
            )
            EditorType.AdvanceEditor.SingleSlide -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Standard(project.allowChangePhotos),
                isSlideEditor = true,
                allowChangePhotos = project.allowChangePhotos,
                hasCover = false,
                changeTemplate = project.changeTemplate,
                changePreset = project.changePreset,
                overviewLayout = BookEditorFeature.OverviewLayout.Default,
                titleRes = titleResOf(project.titleDetail)
            )
            is EditorType.AdvanceEditor.DesignService -> BookEditorFeature(
                isBook = false,
                trayType = BookEditorFeature.TrayType.Extended(project.allowChangePhotos),
                isSlideEditor = true,
                allowChangePhotos = project.allowChangePhotos,
                hasCover = false,
                overviewLayout = BookEditorFeature.OverviewLayout.Columns(project.overviewSlidesPerRow),
                titleRes = titleResOf(project.titleOverView),
                preRotateLandscapeImage = false
            )
            else -> BookEditorFeature()
        }
    }

    fun markFaceDetecting(photos: ArrayList<Photo>) {
        if (isFaceAutoCropEnabled()) {
            for (item in photos) {
                item.isFaceDetecting = true
            }
        }
    }

    fun updateFaceDetectionProgress() {
        // Slide photos and tray photos are counted together. With 3 of 5 done the banner shows 3
        // of 5; an empty list gives 0 == 0 and completes at once.
        val photos = editorDataRepository.slides.flatMap { it.userPhotos }.toMutableList()
        photos.addAll(photoTray.photos)
        val detectedCount = photos.count { !it.isFaceDetecting }
        val photoSize = photos.size
        // Only the count banner is suppressed while slide editing; the completion steps below
        // still run.
        val hideBanner =
            getEditorFeature().hideBannerWhileSlideEditing && currentEditorState is DialogEvent.SlideEditing
        if (!hideBanner) {
            val bannerWithCount = ShowBanner.ShowBannerWithPhotoCount(
                detectedCount,
                photoSize,
                ShowBanner.BannerType.FaceDetectionBannerType(),
                getEditorFeature()
            )
            // Posting to the main looper lets this method run from any thread.
            Handler(Looper.getMainLooper()).post { dialogState.j(bannerWithCount) }
        }
        // Both posts go to the same main looper queue, so the default banner replaces the count
        // banner, never the other way round.
        if (detectedCount == photoSize) {
            val defaultBanner = ShowBanner.ShowDefaultBanner(ShowBanner.BannerType.FaceDetectionBannerType())
            Handler(Looper.getMainLooper()).post { dialogState.j(defaultBanner) }
            faceDetectorRepository.autoCroppingStatus = FaceDetectorRepository.AutoCroppingStatus.READY
            analyticsManager.reportAutoCropCompleted(
                editorParams.origin,
                faceDetectorRepository.processedPhotoCount.get(),
                faceDetectorRepository.detectedFaceCount.get(),
                currentProject()
            )
            editorEventHandler.refreshUpscaleState()
            updateCorruptedPhotoCount()
        }
    }

    // Applies a finished download to the tray, then starts face detection and upscale handling for it
    fun onQueueItemDownloaded(item: DownloadQueueItem) {
        editorDataRepository.updateDownloadedItem(currentProject(), item)
        val tray = photoTray
        var updatedIndex = -1
        // The loop does not stop at a match; every tray photo with this id is updated, but only
        // the last one gets an event.
        tray.photos.forEachIndexed { index, photo ->
            if (item.itemId == photo.id) {
                tray.photos[index].absolutePath = item.destinationAbsolutePath
                tray.photos[index].fileUriString = item.destinationFileUriString
                updatedIndex = index
            }
        }
        if (updatedIndex >= 0) {
            val event = PhotoTray.Event.PhotoUpdated(tray.photos[updatedIndex])
            Handler(Looper.getMainLooper()).post { tray.events.j(event) }
        }
        if (isFaceAutoCropEnabled()) {
            val photos = ArrayList<Photo>()
            // A download must carry an itemId when auto-crop is on, or this throws.
            val itemId = item.itemId!!
            val component = editorDataRepository.slides.firstNotNullOfOrNull { slide ->
                slide.nonThemeImageTypeComponents.firstOrNull { it.photo?.id == itemId }
            }
            if (component != null) {
                if (component.photo?.detectedFaces == null) {
                    photos.add(component.photo!!)
                }
            }
            val trayPhoto = tray.photos.firstOrNull { it.id == item.itemId!! }
            if (trayPhoto != null && trayPhoto.detectedFaces == null) {
                photos.add(trayPhoto)
            }
            if (photos.isNotEmpty()) {
                // Photos are marked as detecting before detection starts, so the progress counts
                // them as pending rather than done.
                markFaceDetecting(photos)
                detectFacesForAddedPhotos(photos)
                upscaleNewlyAddedPhotos(photos)
            }
        }
        if (item.photo?.upscaleStatus != null) {
            val id = item.photo?.id!!
            editorDataRepository.updateUpscaleStatus(item.photo?.upscaleStatus, id)
            val photoId = item.photo?.id!!
            tray.updateUpscaleStatus(item.photo?.upscaleStatus!!, photoId)
            updateUpscaleProgress()
        }
    }

    /**
     * Recomputed from the current project on every call, so it follows project changes.
     */
    fun getEditorFeature(): EditorFeature {
        return editorFeatureOf(currentProject())
    }

    fun updateUpscaleProgress() {
        // The counts are read before the status check. With 2 of 4 upscaled the banner shows 2 of
        // 4; at 4 of 4 the completion steps run, and 0 of 0 also counts as complete.
        val a = picsartProcessor.run { upscaleCount.get() to queuedPhotos.size }
        if (picsartProcessor.status == PicsartProcessor.UpscaledStatus.READY) {
            val bannerType = ShowBanner.BannerType.PhotoEnhanceBannerType()
            val defaultBanner = ShowBanner.ShowDefaultBanner(bannerType)
            Handler(Looper.getMainLooper()).post { dialogState.j(defaultBanner) }
            return
        }
        val (upscaleCount, photoSize) = a
        val bannerType = ShowBanner.BannerType.PhotoEnhanceBannerType()
        val editorFeature = getEditorFeature()
        val bannerWithCount = ShowBanner.ShowBannerWithPhotoCount(upscaleCount, photoSize, bannerType, editorFeature)
        Handler(Looper.getMainLooper()).post { dialogState.j(bannerWithCount) }
        if (upscaleCount == photoSize) {
            val doneBannerType = ShowBanner.BannerType.PhotoEnhanceBannerType()
            val defaultBanner = ShowBanner.ShowDefaultBanner(doneBannerType)
            Handler(Looper.getMainLooper()).post { dialogState.j(defaultBanner) }
            editorEventHandler.refreshUpscaleState()
            updateCorruptedPhotoCount()
            // flushPendingDownloads only acts while status is RUNNING, so it is called before
            // reset().
            flushPendingDownloads()
            picsartProcessor.reset()
            analyticsManager.reportEnhanceCompleted(
                photoSize,
                upscaleCount,
                picsartProcessor.totalUpscaleTime.get(),
                currentProject().sku
            )
        }
    }

    fun getCurrentDialogState(): DialogEvent? {
        // The live value wins; the field is the fallback when nothing has been set.
        return editorState.d() ?: currentEditorState
    }

    fun updateProjectAttributes(attributes: Map<String, String>, onResult: (i_2) -> Unit) {
        // The call is tied to viewModelScope, so if the ViewModel is cleared first, onResult may
        // never run.
        viewModelScope.launch(Dispatchers.IO) {
            onResult(productAttributeRepository.updateProjectAttributes(currentProject(), attributes))
        }
    }

    fun getSlideCount(): Int {
        return editorDataRepository.getSlideCount(currentProject())
    }

    fun uploadPhotos(photos: List<Photo>) {
        // Photos with no queue item are dropped. The project id is only read per photo, so an
        // empty list never touches it.
        val items = photos.mapNotNull { it.toQueueItem(currentProject().id!!) }
        val list = items.toList()
        updateContextList(list ?: emptyList())
    }

    fun getPhotoSlotCount(): Int {
        return editorDataRepository.getPhotoSlotCount(currentProject())
    }

    fun flushPendingDownloads() {
        if (picsartProcessor.status == PicsartProcessor.UpscaledStatus.RUNNING) {
            // Pending items are handed off and cleared only while the processor is RUNNING;
            // otherwise they stay queued for a later flush.
            val p = pendingItems.map { it.createUploadQueueItem() }.toList()
            updateContextList(p)
            pendingItems.clear()
        }
    }

    fun upscaleNewlyAddedPhotos(photos: ArrayList<Photo>) {
        viewModelScope.launch(Dispatchers.IO) {
            picsartProcessor.uploadPhotoToService(currentProject(), photos)
        }
    }

    // Copy of the photos selected under the key; an empty selection is handed off and yields null
    fun getSelectedPhotos(key: String): MutableList<Photo>? {
        val photos = selectedPhotosRepository.selectedPhotos[key]
        // A missing key also returns null, but without the onEmptySelection handoff.
        if (photos != null && photos.isEmpty()) {
            onEmptySelection(key)
        } else if (photos != null) {
            return photos.toMutableList()
        }
        return null
    }

    // Slide editor configuration for each editor type
    fun getSlideEditorFeature(): SlideEditorFeature {
        val project = currentProject()
        return when (val editorType = project.editorType) {
            EditorType.AdvanceEditor.Book -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutActions = true,
                showTextActions = true,
                titleRes = detailTitleResOf(project.titleDetail)
            )
            is EditorType.AdvanceEditor.MultiSlides -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutActions = true,
                showTextActions = true,
                titleRes = detailTitleResOf(project.titleDetail),
                contentPadding = 32
            )
            is EditorType.AdvanceEditor.Calendar -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutActions = true,
                showTextActions = true,
                titleRes = detailTitleResOf(project.titleDetail)
            )
            EditorType.AdvanceEditor.SingleSlide -> SlideEditorFeature(
                showPhotoActions = true,
                showLayoutActions = true,
                showTextActions = true,
                titleRes = detailTitleResOf(project.titleDetail),
                contentPadding = 32
            )
            is EditorType.AdvanceEditor.DesignService -> SlideEditorFeature(
                showPhotoActions = false,
                showLayoutActions = false,
                showTextActions = false,
                titleRes = detailTitleResOf(project.titleDetail),
                isDesignService = true
            )
            else -> SlideEditorFeature()
        }
    }

    fun getContentPadding(): Int {
        // Slide editing takes its padding from the slide settings; every other state, including
        // null, uses the overview settings.
        return if (currentEditorState is DialogEvent.SlideEditing) {
            getSlideEditorFeature().contentPadding
        } else {
            getBookEditorFeature().contentPadding
        }
    }

    fun setupPhotoTray(photos: List<Photo>?) {
        val project = currentProject()
        val tray = photoTray
        // The tray starts from the project's photos, and the extra photos are appended after them;
        // null adds none.
        tray.photos = project.photoTray
        if (photos != null) {
            tray.photos.addAll(photos)
        }
        tray.events.j(PhotoTray.Event.PhotosLoaded(tray.photos))
    }

    /**
     * Layout actions need both the feature flag and playback On.
     */
    fun isLayoutActionsVisible(): Boolean {
        return getSlideEditorFeature().showLayoutActions && isPlaybackOn()
    }

    fun isFaceAutoCropEnabled(): Boolean {
        var enabled = false
        if (getEditorFeature().faceAutoCropEnabled) {
            val repository = faceDetectorRepository
            // Cancellation only counts once the detection scope is no longer active, so auto-crop
            // stays enabled while cancelled work is still running.
            val cancelled = repository.autoCroppingStatus == FaceDetectorRepository.AutoCroppingStatus.CANCELLED &&
                !repository.detectionScope.isActive
            if (!cancelled && isPlaybackOn()) {
                val option = userRepository.settings.autoCropOption
                // && binds tighter than ||, so this means ALWAYS, or ASK_EVERY_TIME with
                // autoCropAllowed set; any other option leaves it off.
                if (userRepository.settings.autoCropOption == FaceDetectorRepository.AutoCropOptions.ALWAYS ||
                    option == FaceDetectorRepository.AutoCropOptions.ASK_EVERY_TIME &&
                    userRepository.settings.autoCropAllowed
                ) {
                    enabled = true
                }
            }
        }
        return enabled
    }

    /**
     * A null toggle is neither on nor off.
     */
    fun isPlaybackOn(): Boolean {
        return playbackToggle == PlaybackToggle.On
    }

    fun isPlaybackOff(): Boolean {
        return playbackToggle == PlaybackToggle.Off
    }

    fun isPhotoActionsVisible(): Boolean {
        return getSlideEditorFeature().showPhotoActions && isPlaybackOn()
    }

    fun isUpgradeable(): Boolean {
        return currentProject().printboxProject.productFamily.isUpgradeable()
    }
}
