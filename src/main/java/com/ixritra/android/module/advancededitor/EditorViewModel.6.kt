package com.ixritra.android.module.advancededitor

import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCroppingStatus
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.getUserPhotos
import com.ixritra.android.data.model.isPhotoCorrupted
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.data.repository.SelectedPhotosRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.util.AnalyticsManager
import app.editor.state.DialogEvent
import app.editor.state.EditorAction2
import app.editor.state.EditorFeature
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import app.editor.state.SlideListAction
import app.editor.state.TemplateListAction
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import app.editor.state.UpgradeableComponentEvent
import app.slides.PhotoTray
import app.slides.SlideEditor
import editor.BaseEditorViewModel
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import extensions.context
import extensions.getString

class EditorViewModel(
    val photoTray: PhotoTray,
    private val faceDetectorRepository: FaceDetectorRepository,
    val picsartProcessor: PicsartProcessor,
) : BaseEditorViewModel<Slide, SlideEditor>() {

    lateinit var selectedPhotosReferenceKeys: ArrayList<String>

    private lateinit var selectedPhotosRepository: SelectedPhotosRepository
    private lateinit var userRepository: UserRepository
    private lateinit var cartRepository: CartRepository
    private lateinit var analyticsManager: AnalyticsManager
    private lateinit var productAttributeRepository: ProductAttributeRepository


    lateinit var corruptedPhotoIndices: List<Int>
    private var corruptedPhotoIndex = 0

    private var currentEditorState: DialogEvent = DialogEvent.ShowWishlist

    lateinit var projectLiveData2: MutableLiveData<Any>
    lateinit var pagesLiveData: MutableLiveData<List<Any>>
    lateinit var frameColorLiveData: MutableLiveData<List<Any>>
    val editorStateLiveData = MutableLiveData<DialogEvent>()
    val fontsEvents = MediatorLiveData<SlideListAction>()
    val attributesEvents = MediatorLiveData<NavigationEvent>()
    val accessoryEvents = MediatorLiveData<TrayAction>()
    val productMenuEvents = MediatorLiveData<TemplateListAction>()
    val frameColorEvents = MediatorLiveData<UpdateEvent>()
    val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent>()
    val dialogEvents = MediatorLiveData<UpgradeableComponentEvent>()
    val dialogState = MediatorLiveData<EditorAction2>()
    fun onViewAction(viewAction: EditorAction.ViewAction) {
        // Every view action is reported, including ones that fall through to else.
        analyticsManager.reportEditorAction(viewAction)
        when (viewAction) {
            is EditorAction.ViewAction.ToggleAddMode -> {
                // When ShowLicenses is already current, this returns to the remembered base state;
                // otherwise it enters ShowLicenses.
                setEditorState(if (currentState == DialogEvent.ShowLicenses) currentEditorState else DialogEvent.ShowLicenses)
            }
            is EditorAction.ViewAction.ToggleDeleteMode -> {
                setEditorState(if (currentState == DialogEvent.ShowReviews) currentEditorState else DialogEvent.ShowReviews)
            }
            is EditorAction.ViewAction.ReportPageLoadEditorUpgrades -> {
                analyticsManager
            }
            else -> {
            }
        }
    }
    fun removeSelectedPhotoKey(key: String) {
        // Until the key list is assigned, removal is a no-op. ArrayList.remove drops only the
        // first matching key.
        if (::selectedPhotosReferenceKeys.isInitialized) {
            selectedPhotosReferenceKeys.remove(key)
        }
    }

    fun resetEditorState() {
        setEditorState(currentEditorState)
    }

    fun setEditorState(editorState: DialogEvent) {
        // Only ShowWishlist and ShowNotifications are remembered as the base state, so the toggled
        // modes and resetEditorState can return to it.
        if (editorState == DialogEvent.ShowWishlist || editorState == DialogEvent.ShowNotifications) {
            currentEditorState = editorState
        }
        // Setting LiveData.value requires the main thread, so this method must be called there.
        editorStateLiveData.value = editorState
        analyticsManager

        when (editorOptions.editorRepositoryType) {
            is EditorFeature.EditorRepositoryType.BookRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            is EditorFeature.EditorRepositoryType.SlideRepository -> {
            }
            is EditorFeature.EditorRepositoryType.PresetRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            is EditorFeature.EditorRepositoryType.DefaultRepository -> {
            }
            is EditorFeature.EditorRepositoryType.TemplateRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            is EditorFeature.EditorRepositoryType.NoRepository -> {
                when (editorState) {
                    DialogEvent.ShowWishlist -> {
                    }
                    DialogEvent.ShowNotifications -> {
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }



    fun showTemplateMenu(templates: List<Template>?) {
        val selectedVariant =
            getProject()
                .printboxProject
                .productFamily
                .selectedProductSize
        val productSizeID = selectedVariant?.valueId

        // Templates with null or empty productConfigs fit every size. A null input list stays
        // null.
        val filteredTemplates =
            templates?.filter { template ->
                template.productConfigs.isNullOrEmpty() ||
                        template.productConfigs.contains(productSizeID)
            }

        // Only an empty filtered list reports an error. A null list goes to success as null.
        productMenuEvents.value =
            if (filteredTemplates?.isEmpty() == true) {
                TemplateListAction.TemplateListLoadingError(
                    getString(R.string.product_menu_empty)
                )
            } else {
                TemplateListAction.TemplateListLoadingSuccess(filteredTemplates)
            }
    }

    override fun getDataRepository(): SlideEditor {
        return getEditorDataRepository()
    }

    fun startAutoCrop() {
        val slides = getEditorDataRepository().slides
        val photos = arrayListOf<Photo>()
        slides.forEach {
            photos.addAll(it.getUserPhotos())
        }

        val allPhotos = ArrayList(photos + photoTray.photos)
        val prefs = userRepository.sharedPreferenceManager.sharedPreferences
        val isFirstUse =
            prefs.getBoolean(KEY_IS_FIRST_AUTO_CROP_USE, true).apply {
                prefs
                    .edit()
                    .putBoolean(
                        KEY_IS_FIRST_AUTO_CROP_USE,
                        false,
                    )
                    .apply()
            }
        val isNotificationsActive = currentEditorState is DialogEvent.ShowNotifications
        // The progress banner is skipped only when the book-and-slide editor is shown and the
        // notifications state is active.
        if (!(editorOptions.showBookAndSlideEditor && isNotificationsActive)) {
            val banner =
                EditorAction2.ShowBanner.ShowBannerWithProgress(
                    allPhotos.size,
                    isFirstUse,
                    EditorAction2.ShowBanner.BannerType.AutoCropBannerType(),
                    editorOptions,
                )
            // Posted to the main looper because setting dialogState.value off the main thread
            // throws.
            Handler(Looper.getMainLooper()).post {
                dialogState.value = banner
            }
        }
        markFaceDetecting(allPhotos)
        val phonePhotos =
            allPhotos.filterIsInstance<PhonePhoto>()
        // Only PhonePhoto instances are passed to face detection, though every photo was marked
        // above.
        detectFacesForAddedPhotos(ArrayList(phonePhotos))
    }

    fun startQueueForAddedItems(added: List<QueueItem>) {
        if (added.isNotEmpty()) {
            // The project must already have an id, because !! throws otherwise.
            viewModelScope.launch(Dispatchers.IO) {
                // In book mode, slides are merged and saved before the service starts.
                if (isBookMode()) {
                    mergeSlidesAndSaveProject()
                }
                val isSlideMode = !isBookMode()
                val intent =
                    QueueManagerService.getStartIntent(
                        context,
                        getProject().id!!,
                        ArrayList(added),
                        isSlideMode,
                    )
                ContextCompat.startForegroundService(context, intent)
            }
        }
    }

    fun startQueueServiceForNewProject() {
        // This scope is not viewModelScope, so the save and the service start continue after the
        // ViewModel is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            mergeSlidesAndSaveProject()
            withContext(Dispatchers.Main) {
                startQueueServiceNow(this@EditorViewModel)
            }
        }
    }

    fun cancelAutoCrop() {
        val currentSlides = getEditorDataRepository().slides
        val photos = arrayListOf<Photo>()
        currentSlides.forEach {
            photos.addAll(it.getUserPhotos())
        }
        val allPhotos = ArrayList(photos + photoTray.photos)
        // Read before the scope is cancelled, so it counts the photos processed so far.
        val completedCount = faceDetectorRepository.processedCount.get()
        val remainingCount = allPhotos.size
        analyticsManager
            .reportAutoCropCancelled(remainingCount, completedCount)

        val detectorScope = faceDetectorRepository.scope
        val isAutoCroppingCancelled =
            faceDetectorRepository.status == AutoCroppingStatus.CANCELLED
        val isScopeActive = detectorScope.isActive
        // Teardown is skipped only when the status is already CANCELLED and the detector scope is
        // inactive. The status is set to CANCELLED below either way.
        if (!isAutoCroppingCancelled || isScopeActive) {
            // A cancelled scope's job stays cancelled, so later launches in this scope start
            // already cancelled.
            detectorScope.cancel()
            faceDetectorRepository.detector.close()
            photoTray.photos.forEach {
                it.faceDetecting = false
            }
            Handler(Looper.getMainLooper()).post {
                photoTray.trayEvents.value =
                    PhotoTray.TrayEvent.UpdatePhotosInTraySuccess(photoTray.photos)
            }
            getEditorDataRepository().slides.forEach {
                it.imageTypeComponents.forEach { component ->
                    component.photo?.faceDetecting = false
                }
            }
            Handler(Looper.getMainLooper()).post {
                getEditorDataRepository().events.value =
                    SlideEditor.SlideEvent.UpdateAllSlidesSuccess(
                        getEditorDataRepository().slides,
                    )
            }
        }
        faceDetectorRepository.status = AutoCroppingStatus.CANCELLED
        val banner =
            EditorAction2.ShowBanner.ShowDefaultBanner(EditorAction2.ShowBanner.BannerType.AutoCropBannerType())
        Handler(Looper.getMainLooper())
            .post {
                dialogState.value = banner
            }
    }

    fun removePhotoByKey(key: String?) {
        if (key != null) {
            removeSelectedPhotoKey(key)
            getSelectedPhotosRepository().photosByKey.remove(key)
        }
    }

    fun resetPhotoProcessing(fullEnhance: Boolean) {
        val editorDataRepository = getEditorDataRepository()
        val project = getProject()

        val allFailedPhotos =
            editorDataRepository.slides.map { slide ->
                val components = slide.nonThemeImageTypeComponents

                val publishFailedComponents =
                    components.filter { component ->
                        val upscaleStatus = component.photo?.upscaleStatus
                        // Statuses 3, 4 and PHOTO_PUBLISH_FAILED are collected, but the loop below
                        // resets only PHOTO_PUBLISH_FAILED.
                        upscaleStatus == 3 || upscaleStatus == 4 || upscaleStatus == PHOTO_PUBLISH_FAILED
                    }

                publishFailedComponents.mapNotNull { it.photo }
            }

        allFailedPhotos.flatten().forEach { photo ->
            if (photo.upscaleStatus == PHOTO_PUBLISH_FAILED) {
                Logger.log("Resetting upscale status for $photo at ${photo.upscaleStatus}")
                // The status is cleared both on the in-memory photo and, by id, in the repository.
                photo.upscaleStatus = null
                editorDataRepository.updateUpscaleStatus(null, photo.id)
            }
        }

        flushPendingDownloads()
        // A full enhance clears the queue and counters and cancels the processor scope. Otherwise
        // reset() is used.
        if (fullEnhance) {
            picsartProcessor.queue.clear()
            picsartProcessor.startTime.set(0L)
            picsartProcessor.processedCount.set(0)
            // After this cancel, new coroutines launched in picsartProcessor.scope start already
            // cancelled.
            picsartProcessor.scope.cancel()
            picsartProcessor.progressLiveData.postValue(null)
        } else {
            picsartProcessor.reset()
        }
        // Reset banner
        val banner =
            EditorAction2.ShowBanner.ShowDefaultBanner(EditorAction2.ShowBanner.BannerType.PhotoEnhanceBannerType())
        Handler(Looper.getMainLooper())
            .post {
                dialogState.value = banner
            }
        val action = SlideListAction.ResetSlidesAction
        // Posts to the same looper run in order, so the banner reset is applied before the slide
        // reset.
        Handler(Looper.getMainLooper()).post {
            fontsEvents.value = action
        }
    }

    fun detectFacesForAddedPhotos(allPhotos: ArrayList<Photo>) {
        // RUNNING is set before finishAutoCropIfDone checks progress. Detection itself runs on IO.
        faceDetectorRepository.status = AutoCroppingStatus.RUNNING
        finishAutoCropIfDone()
        viewModelScope.launch(Dispatchers.IO) {
            faceDetectorRepository.detectFacesInPhotos(allPhotos)
        }
    }

    fun updateCorruptedPhotoCount() {
        var totalCorruptedPhotos = 0
        getEditorDataRepository().slides.forEach { slide ->
            var slidesCorruptedPhotos = 0
            slide.nonThemeImageTypeComponents.forEach {
                val photo = it.photo
                if (photo != null) {
                    it.photo?.isCorrupted = photo.isPhotoCorrupted()
                }
                // A PhonePhoto is non-null, so its isCorrupted was just set above. This means the
                // !! reads the fresh value.
                if (it.photo is PhonePhoto && it.photo?.isCorrupted!!) {
                    slidesCorruptedPhotos++
                }
            }

            totalCorruptedPhotos += slidesCorruptedPhotos
        }

        // The warning is shown only in book mode. Otherwise, including when nothing is corrupted,
        // the auto-crop prompt is shown.
        if (totalCorruptedPhotos > 0 && isBookMode()) {
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorAction2.ShowCorruptedImageWarning(totalCorruptedPhotos)
            }
            // Slides that hold corrupted phone photos
            val slidesCorruptedPhotos =
                getEditorDataRepository().slides.filter { slide ->
                    slide.nonThemeImageTypeComponents.any {
                        it.photo is PhonePhoto && it.photo?.isCorrupted!!
                    }
                }
            // Positions of those slides
            corruptedPhotoIndices = slidesCorruptedPhotos.map { it.position }
            // The cursor into corruptedPhotoIndices restarts at the first slide.
            corruptedPhotoIndex = 0
        } else {
            // No corrupted photos to report: show the auto-crop prompt
            Handler(Looper.getMainLooper()).post {
                dialogState.value = EditorAction2.ShowAutoCropPrompt
            }
        }
    }

    fun getAnalyticsManager(): AnalyticsManager {
        return analyticsManager
    }

    companion object {
        const val PHOTO_PUBLISH_FAILED = 2
        /**
         * Renaming this key makes every install read the default again and treat auto-crop as
         * first use.
         */
        const val KEY_IS_FIRST_AUTO_CROP_USE = "key_is_first_auto_crop_use"
    }
}
