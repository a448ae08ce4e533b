package com.ixritra.android.module.advancededitor

import android.graphics.Typeface
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.repository.FontRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import com.ixritra.android.module.advancededitor.repository.BookSlideRepository
import com.ixritra.android.module.advancededitor.repository.SimpleBookSlideRepository
import editor.BaseEditorViewModel
import app.ui2.FontCache
import editor2.ProjectEditController
import java.util.Hashtable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import scope.repositoryScope
import scope.viewModelScope
import session.EditorSession
import app.slides.NonBookClosestSlideRepository
import app.slides.NonBookPhotoSlideRepository
import app.slides.NonBookTemplateSlideRepository
import app.slides.PhotoTray
import app.slides.SlideEditor
import app.editor.state.DialogEvent
import app.editor.state.EditorAction2
import app.editor.state.EditorFeature
import app.editor.state.FrameColorListEvent
import app.editor.state.NavigationEvent
import app.editor.state.SingletonAction
import app.editor.state.TemplateListAction
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import state.UserDataStore

class EditorViewModel(
    val photoTray: PhotoTray,
    val fontRepository: FontRepository,
    val faceDetectorRepository: FaceDetectorRepository,
    val editorHelper: ProjectEditController,
) : BaseEditorViewModel<Slide, SlideEditor>() {

    lateinit var editorDataRepository: SlideEditor
    lateinit var editorParams: EditorParams

    lateinit var editorMode: SingletonAction

    val pendingItems = ArrayList<Any>()

    lateinit var fontsLiveData: MutableLiveData<*>
    lateinit var projectLiveData2: MutableLiveData<*>
    lateinit var projectLiveData: MutableLiveData<*>
    val editorStateLiveData = MutableLiveData<DialogEvent?>()
    val fontsEvents = MediatorLiveData<UserDataStore?>()
    val attributesEvents = MediatorLiveData<NavigationEvent?>()
    val accessoryEvents = MediatorLiveData<TrayAction?>()
    val productMenuEvents = MediatorLiveData<TemplateListAction?>()
    val frameColorEvents = MediatorLiveData<UpdateEvent?>()
    val frameColorSelectionEvents = MediatorLiveData<FrameColorListEvent?>()
    val dialogState = MediatorLiveData<EditorAction2?>()

    val titleLiveData = MutableLiveData<String?>()

    /**
     * Must run before the view model is cleared, because onCleared reads editorDataRepository,
     * which is only assigned here.
     */
    fun setUp(editorParams: EditorParams) {
        this.editorParams = editorParams
        val storedProject = projectRepository.getProject(editorParams.projectId)
        // With no stored project for this id, the current value of project is kept.
        if (storedProject != null) {
            project = storedProject
        }
        // Each product type edits its slides through its own repository
        editorDataRepository = when (editorFeature.productType) {
            is EditorFeature.ProductType.Prints -> NonBookPhotoSlideRepository(repositoryScope(this))
            is EditorFeature.ProductType.Cards -> NonBookTemplateSlideRepository(repositoryScope(this))
            is EditorFeature.ProductType.Book -> BookSlideRepository(repositoryScope(this))
            is EditorFeature.ProductType.SimpleBook -> SimpleBookSlideRepository(repositoryScope(this))
            is EditorFeature.ProductType.WallArt -> NonBookPhotoSlideRepository(repositoryScope(this))
            is EditorFeature.ProductType.Calendar -> NonBookClosestSlideRepository(repositoryScope(this))
        }
        val calendarStartingMonthId =
            project.printboxProject.productFamily.productSizes?.firstOrNull()?.calendarStartingMonthId
        // The month dialog is queued only when the first product size has a starting month id. It
        // uses setValue, so setUp must run on the main thread.
        if (calendarStartingMonthId != null) {
            val month = productAttributeRepository.getStartingMonth(project)
            dialogState.value = EditorAction2.ShowCalendarMonth(month, true)
        }
        bindProject(project)
        prepareSlides()
        // Preview-only wins over editing an order when both flags are set.
        editorMode = if (editorParams.isPreviewOnly) {
            SingletonAction.PreviewOnly
        } else if (editorParams.isEditingOrder) {
            SingletonAction.EditingOrder
        } else {
            SingletonAction.Regular
        }
        // The editor is editable only when the project is neither submitted nor locked.
        updateEditorState(
            if (!editorFeature.isSubmitted && !editorFeature.isLocked) DialogEvent.Editable else DialogEvent.ReadOnly
        )
        setupObservers()
        loadInitialData()
        analyticsManager.trackEditorOpened(project, editorParams.isNewProject, isReorder())
        // The locked and review dialogs apply only to new projects, and the locked check comes
        // first. The helper's prepare and show run only when neither dialog is posted, so an
        // existing project always reaches them.
        if (editorParams.isNewProject && (editorFeature.isSubmitted || editorFeature.isLocked)) {
            dialogState.postValue(EditorAction2.ShowLockedDialog)
        } else if (editorParams.isNewProject && editorFeature.needsReview) {
            dialogState.postValue(EditorAction2.ShowReviewDialog)
        } else {
            editorHelper.handler.prepare(editorHelper.target)
            editorHelper.handler.show(editorHelper.target)
        }
        fetchPrintboxUrlIfNeeded()
    }

    private fun fetchPrintboxUrlIfNeeded() {
        // Runs on the IO dispatcher, so setUp returns without waiting for the fetch.
        viewModelScope(this).launch(Dispatchers.IO) {
            projectRepository.fetchPrintboxUrlIfNeeded(project)
        }
    }

    override fun onCleared() {
        val repository = selectedPhotosRepository
        repository.selectedPhotos.clear()
        repository.selectedCount.set(0)
        repository.processedCount.set(0)
        repository.pendingPhotos.clear()
        repository.selectionEvents.postValue(null)
        EditorSession.selectedItem = null
        EditorSession.selectedSlide = null
        attributesEvents.postValue(null)
        dialogState.postValue(null)
        editorStateLiveData.postValue(null)
        fontsEvents.postValue(null)
        val downloadManager = fontRepository.downloadManager
        // The font download is cancelled only when a job is running.
        if (downloadManager.currentJob != null) {
            downloadManager.cancel()
        }
        // The scope is cancelled before the detector is closed, so no face-detection job started
        // from that scope keeps using a closed detector.
        faceDetectorRepository.scope.cancel()
        faceDetectorRepository.detector.close()
        clearEditor(true)
        // Drop cached typefaces
        FontCache.typefaces = Hashtable<String, Typeface>()
        dialogState.removeSource(selectedPhotosRepository.selectionEvents)
        fontsEvents.removeSource(editorDataRepository.events)
        accessoryEvents.removeSource(photoTray.trayEvents)
        dialogState.removeSource(queueRepository.queueEvents)
        dialogState.removeSource(cachedCompletedQueueItemRepository.completedItems)
        dialogState.removeSource(productAttributeRepository.attributesStatus)
        productMenuEvents.removeSource(productAttributeRepository.templatesEvent)
    }
}
