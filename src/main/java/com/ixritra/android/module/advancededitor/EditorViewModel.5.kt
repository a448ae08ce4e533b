package com.ixritra.android.module.advancededitor

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getPageCount
import com.ixritra.android.data.model.getPhotos
import com.ixritra.android.data.model.removePhoto
import com.ixritra.android.data.model.resetComponentPositionAndDimension
import com.ixritra.android.data.model.resetCrop
import com.ixritra.android.data.model.sortComponentsTopLeftToBottomRight
import com.ixritra.android.module.advancededitor.editorconfig.ComponentTapMode
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import com.ixritra.android.module.advancededitor.processors.RetryUploadProcessor
import com.ixritra.android.module.advancededitor.repository.SimpleBookSlideRepository
import editor2.PhotoStretchChecker
import editor2.ProjectEditController
import crash.CrashReporter
import editor.DialogState
import editor.EditorDialogEvent
import editor.EditorMode
import editor.EditorOptions
import editor.FrameColorSelection
import editor.GeneralEditorState
import app.editor.state.PopUpMenuFeature
import app.editor.state.PopUpMenuFeature.Feature2
import app.editor.state.TrayAction
import app.editor.state.UpdateEvent
import java.io.File
import java.net.URI
import logging.Logger
import app.slides.NonBookPhotoSlideRepository
import app.slides.PhotoTray
import app.slides.SlideEditor
import editor.BaseEditorViewModel

/**
 * View model for the slide editor. It turns slide actions into repository updates, tray changes
 * and dialog or navigation events.
 */
internal class EditorViewModel(
    val config: EditorConfig,
    application: Application
) : BaseEditorViewModel<Slide, SlideEditor>(application) {

    val accessoryEvents = MediatorLiveData<TrayAction>()
    lateinit var currentEditorState: GeneralEditorState
    val dialogStateLiveData = MediatorLiveData<DialogState>()
    internal val frameColorEvents = MediatorLiveData<UpdateEvent>()
    internal val frameColorSelectionEvents = MediatorLiveData<FrameColorSelection>()
    internal val pageActionHandler = PhotoStretchChecker()
    internal val pendingItems = ArrayList<Photo>()
    internal val photoTray = PhotoTray()
    lateinit var projectLiveData2: MutableLiveData<Any?>
    lateinit var slideLiveData: MutableLiveData<Any?>

    internal lateinit var editorMode: EditorMode

    internal val retryUploadProcessor = RetryUploadProcessor()
    internal val picsartProcessor = PicsartProcessor(application)
    internal val editorHelper = ProjectEditController(this)
    lateinit var editorDataRepository: SlideEditor
    val dialogState = MediatorLiveData<EditorDialogEvent>()

    // Applies a slide action from the editor and posts the resulting events
    internal fun handleSlideAction(action: EditorAction.SlideAction) {
        // Every action is tracked, including ones the config checks below reject.
        analyticsManager.trackSlideAction(action)
        when (action) {
            is EditorAction.SlideAction.AddEmptyPage -> {
                // This only opens the layout selector. The slide itself is inserted when a layout
                // arrives while the state is AddPage.
                if (buildEditorConfig().canAddPages) {
                    processNavigation(
                        EditorAction.NavigationAction.NavigateToLayoutSelector(
                            action.position
                        )
                    )
                }
            }

            is EditorAction.SlideAction.DeletePage -> {
                if (!buildEditorConfig().deletePages.enabled) {
                    return
                }
                val position = action.position
                val pagesCount = getPageCount(
                    editorHelper.project,
                    editorHelper.editorState.getSlideCount2()
                )
                // At or below the minimum page count the page is kept and a dialog event is posted
                // instead. The event carries the product size name, which may be null, and the
                // minimum.
                if (pagesCount <= editorHelper.editorState.getMinPages(editorHelper.project)) {
                    val productSizeDisplayName =
                        editorHelper.project.printboxProject.productFamily.selectedProductSize?.displayName
                    // Dialog events are posted through the main looper rather than sent from the
                    // calling thread.
                    Handler(Looper.getMainLooper()).post(
                        Runnable { editorHelper.viewModel.dialogState.value = EditorDialogEvent.MinimumPagesReached(
                                productSizeDisplayName,
                                editorHelper.editorState.getMinPages(editorHelper.project)
                            ) }
                    )
                } else {
                    editorHelper.editorState.removeSlideAt(
                        editorHelper.project,
                        position
                    )
                }
            }

            is EditorAction.SlideAction.DeletePhotoFromSlide -> {
            }

            is EditorAction.SlideAction.LayoutAssetSelected -> {
                val slide = action.selectedLayoutAssetSlide

                when (currentEditorState) {
                    is GeneralEditorState.AddPage -> {
                        // Inserts the chosen layout at slideIndex of the current project.
                        editorDataRepository.insertSlide(slideIndex, project, slide)
                    }

                    is GeneralEditorState.EditSlide -> {
                        // Sorting top-left to bottom-right decides which photos overflow: the last
                        // ones in reading order.
                        val photos = currentSlide.imageTypeComponents
                            .sortComponentsTopLeftToBottomRight()
                            .filter { it.photo != null }
                            .map { it.photo!! }

                        val slideSize = slide.imageTypeComponents.size
                        val photoSize = photos.size

                        // Photos past the new layout's slot count go back to the tray. For
                        // example, 5 photos and a 3-slot layout send the photos at indices 3 and 4
                        // to the tray.
                        if (photoSize > slideSize) {
                            // photos that don't fit the new layout go back to the tray
                            photoTray.addPhotos(
                                photos.slice(
                                    slideSize until photos.size
                                )
                            )
                        } else if (photos.size < slideSize && photos.size < pendingItems.size) {
                            // take pending photos out of the tray to fill the free slots
                            val availableSlotsInTray = slideSize - photos.size
                            // Photos in pendingItems that are not on the slide are candidates to
                            // leave the tray. Only the first availableSlotsInTray of them are
                            // removed. For example, 2 photos on the slide, 4 slots in the new
                            // layout and 5 pending items give 3 candidates, and the first 2 are
                            // removed from the tray.
                            val deductedPhotos =
                                pendingItems - photos.toSet()

                            deductedPhotos.forEachIndexed { index, photo ->
                                if (index < availableSlotsInTray) {
                                    photoTray.removePhoto(photo)
                                }
                            }
                        }

                        // if this is assigning for the first time
                        // remember the photos of the current slide
                        if (pendingItems.isEmpty()) {
                            // pendingItems is filled only when empty, so the photos from the first
                            // layout choice are kept across later choices. On that first pass the
                            // list is still empty above, so the branch that takes photos out of
                            // the tray cannot run.
                            pendingItems.addAll(
                                currentSlide.imageTypeComponents
                                    .sortComponentsTopLeftToBottomRight()
                                    .filter { it.photo != null }
                                    .map { it.photo!! }
                            )
                        }

                        // The layout asset is deep-copied so filling it leaves the selected asset
                        // unchanged.
                        editorDataRepository.fillSlide(
                            project,
                            pendingItems,
                            slide.deepCopy(),
                            currentSlide
                        )
                    }

                    else -> {
                    }
                }
            }

            is EditorAction.SlideAction.MovePhotoFromSlideImageComponentToTray -> {
                // A component without a photo leaves both the slide and the tray untouched.
                val photo = action.imageComponent.photo
                if (photo != null) {
                    with(editorHelper.editorState) {

                        // remove from existing slide component
                        slides.getOrNull(editorHelper.viewModel.slideIndex)
                            ?.nonThemeImageTypeComponents?.firstOrNull { it.id == action.imageComponent.id }
                            ?.let {
                                // Removing the photo also resets the component's position and size
                                // before the slide event goes out.
                                it.removePhoto()
                                it.resetComponentPositionAndDimension()
                                // notify slides
                                events.j(
                                    SlideEditor.SlideEvent.SlidePositionEvent.RemovePhotos(
                                        editorHelper.viewModel.slideIndex
                                    )
                                )
                            }
                    }
                    // add to tray
                    editorHelper.viewModel.photoTray.addPhotos(listOf(photo))
                }

            }

            is EditorAction.SlideAction.SwapPhotosWithSlideImageComponentAndTray -> {
                val editorDataRepository = editorHelper.editorState
                val project = editorHelper.project
                with(action) {

                    // Swap photo locations
                    editorDataRepository.updatePhotoFile(
                        project,
                        trayPhoto,
                        componentId
                    )

                    editorHelper.viewModel.photoTray.let { trayAdapter ->
                        trayAdapter.trayEvents.let { liveData ->
                            trayPhoto.resetCrop()
                            // Crops are cleared on both photos before they change places.
                            componentPhoto.resetCrop()

                            trayAdapter.photos.indexOf(trayPhoto)
                                .apply {
                                    // The component's photo takes the tray photo's slot, so the
                                    // tray order is kept.
                                    trayAdapter.photos[this] = componentPhoto
                                }
                            Handler(Looper.getMainLooper()).post(
                                Runnable { liveData.value = PhotoTray.TrayEvent.ReplacePhotoInTraySuccess(
                                        trayPhoto,
                                        componentPhoto
                                    ) }
                            )
                        }
                    }
                }
            }

            is EditorAction.SlideAction.SwapEmptyComponentWithPhotoInTray -> {
                val editorDataRepository = editorHelper.editorState
                val project = editorHelper.project
                with(action) {
                    editorDataRepository.updatePhotoFile(project, trayPhoto, componentId)
                    // The tray photo now fills the component, so it leaves the tray.
                    editorHelper.viewModel.photoTray.removePhoto(trayPhoto)
                }
            }

            is EditorAction.SlideAction.SwapPhotos -> {
                action.run {
                    editorHelper.editorState.replacePhoto(
                        project = editorHelper.project,
                        sourceComponentId = sourceComponentId,
                        targetComponentId = targetComponentId,
                        sourcePhoto = sourcePhoto,
                        targetPhoto = targetPhoto
                    )
                }
            }

            is EditorAction.SlideAction.SwapPhotoToEmptyImageComponent -> {
                action.run {
                    editorHelper.editorState.updatePhotoInfo(
                        project = editorHelper.project,
                        sourceComponentId = sourceComponentId,
                        targetComponentId = targetComponentId,
                        photo = sourcePhoto
                    )
                }
            }

            is EditorAction.SlideAction.ImageComponentClick -> {

                val (editorActionView, component, componentPosition) = action
                val isClickable =
                    editorOptions.showBookAndSlideEditor && currentEditorState == GeneralEditorState.EditSlide &&
                            (editorOptions.componentTapMode == ComponentTapMode.FULL || editorOptions.componentTapMode == ComponentTapMode.CALENDAR)

                val showBasicClickable = editorOptions.showOnlyBookEditor &&
                        editorOptions.componentTapMode == ComponentTapMode.NONE

                val showImageEditor = editorOptions.showOnlySlideEditor &&
                        editorOptions.componentTapMode != ComponentTapMode.BASIC

                val showRefreshWithBasicOptions = editorOptions.showOnlyBookEditor &&
                        editorOptions.componentTapMode == ComponentTapMode.BASIC

                val showRefreshWithImageEditor = editorOptions.showBookAndSlideEditor &&
                        editorOptions.componentTapMode == ComponentTapMode.BASIC

                val isPicsArtPhoto = component.photo?.upscaleStatus == 2

                // A photo with upscaleStatus 2 ignores taps: no path is resolved, nothing is
                // selected and no menu opens.
                if (isPicsArtPhoto) return

                // Init absolute path of uri
                component.photo?.run {
                    if (absolutePath == null) {
                        if (fileUriString?.startsWith("file://") == true) {
                            // URI() throws on a malformed string. File(URI) throws if the URI is
                            // not an absolute file URI.
                            absolutePath = File(URI(fileUriString)).absolutePath
                        } else {
                            // Not a file uri: report it
                            "fileUriString is $fileUriString".let { errorMessage ->
                                CrashReporter.getInstance().log(errorMessage)
                                Logger.error(errorMessage)
                            }
                        }
                    }
                }

                // The component is selected before any menu or navigation so the next screen acts
                // on it.
                setSelectedComponent(component, componentPosition)

                val isReview = isBookMode()

                val refreshPhoto = retryUploadProcessor

                // Main book click for review
                if (isReview && (isClickable || showBasicClickable || showImageEditor)) {

                    if (component.photo == null) {

                        processNavigation(EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace)

                    } else if (component.photo?.fileUriString != null) {

                        // When every photo requires reupload, hasReupload is always false and
                        // isAttempted is always true.
                        val hasReupload =
                            !refreshPhoto.allPhotosRequireReupload() && refreshPhoto.photosThatRequireReupload[component.photoId] != null

                        val isAttempted =
                            refreshPhoto.allPhotosRequireReupload() || refreshPhoto.photosAttempted[component.photoId] != null

                        val clickables = arrayListOf<Feature2>()

                        var index = 0

                        // Enabled entries get consecutive menu indices and disabled ones get -1.
                        // For example, no reupload and an attempted photo give indices -1, 0, 1,
                        // 2; with a reupload they are 0, 1, 2, 3.
                        if (hasReupload)
                            clickables.add(Feature2(hasReupload, index++))
                        else
                            clickables.add(Feature2(hasReupload, -1))

                        if (isBookMode() || isAttempted)
                            clickables.add(Feature2(isAttempted, index++))
                        else
                            clickables.add(Feature2(isAttempted, -1))

                        clickables.add(Feature2(true, index++))

                        clickables.add(Feature2(isBookMode(), index++))

                        // The menu receives the reupload entry last, after entries 1, 2 and 3.
                        Handler(Looper.getMainLooper()).post(
                            Runnable { dialogState.value = EditorDialogEvent.SetupAndShowPopUpMenu(
                                    editorActionView, component, componentPosition,
                                    PopUpMenuFeature(
                                        clickables[1], clickables[2], clickables[3],
                                        clickables[0]
                                    )
                                ) }
                        )
                    }

                    // Basic click for review
                } else if (isReview && showRefreshWithBasicOptions) {

                    if (component.photo == null) {

                        processNavigation(EditorAction.NavigationAction.NavigateToPhotoPicker.SinglePhotoReplace)

                    } else if (component.photo?.fileUriString != null) {
                        processNavigation(
                            EditorAction.NavigationAction.NavigateToImageEditor(
                                component,
                                componentPosition
                            )
                        )
                    }

                    // refresh is clickable in review
                } else if (isReview && showRefreshWithImageEditor) {

                    processNavigation(
                        EditorAction.NavigationAction.NavigateToImageEditor(
                            component,
                            componentPosition
                        )
                    )

                    // Edit mode with photo
                } else if (isSimpleMode()) {

                    if (component.photo?.fileUriString != null) {
                        val isAttempted =
                            refreshPhoto.allPhotosRequireReupload() || refreshPhoto.photosAttempted[component.photoId] != null

                        val clickables = arrayListOf<Feature2>()

                        var index = 0

                        if (isAttempted)
                            clickables.add(Feature2(isAttempted, index++))
                        else
                            clickables.add(Feature2(isAttempted, -1))

                        clickables.add(Feature2(true, index++))

                        clickables.add(Feature2(true, 2))

                        Handler(Looper.getMainLooper()).post(
                            Runnable { dialogState.value = EditorDialogEvent.SetupAndShowPopUpMenu(
                                    editorActionView, component, componentPosition,
                                    PopUpMenuFeature(
                                        clickables[0], clickables[1], clickables[2]
                                    )
                                ) }
                        )
                    }
                }
            }

            is EditorAction.SlideAction.TextComponentClick -> {
                val (editorActionView, component, componentPosition) = action
                // Text editing opens only in book mode. With both editors shown, the state must
                // also be EditSlide.
                val isClickable =
                    isBookMode() && ((editorOptions.showBookAndSlideEditor && currentEditorState == GeneralEditorState.EditSlide)
                            || editorOptions.showOnlyBookEditor || editorOptions.showOnlySlideEditor)

                if (isClickable) {
                    setSelectedComponent(component, componentPosition)
                    processNavigation(EditorAction.NavigationAction.NavigateToTextInput(editorActionView))
                }
            }

            is EditorAction.SlideAction.ScaleTypeSelected -> {
                action.selectedLayoutAssetSlide.let { changeTo ->

                    if (editorOptions.editorRepositoryType is EditorOptions.RepositoryType.SimpleBook) {

                        // The theme switch applies only to the SimpleBook repository type. Any
                        // cropped photo on any slide triggers the warning.
                        val hasCroppedBookPhotos =
                            editorDataRepository.slides
                                .any {
                                    it.nonThemeImageTypeComponents
                                        .any { component -> component.photo?.photoCrop != null }
                                }

                        // The crop warning is only posted. The cover theme change below goes ahead
                        // without waiting for it.
                        if (hasCroppedBookPhotos) {
                            Handler(Looper.getMainLooper()).post(
                                Runnable { dialogState.value = EditorDialogEvent.CropResetWarning }
                            )
                        }

                        val repository = editorDataRepository as SimpleBookSlideRepository
                        // The cover theme is set before the reload so the reloaded project uses
                        // it.
                        project.printboxProject.coverThemeName = changeTo

                        editorHelper.loadProject(project)
                    }
                }
            }

            is EditorAction.SlideAction.UpdateQuantity -> {
                editorHelper.setSlideQuantity(action.position, action.quantity)
            }

            is EditorAction.SlideAction.UpdateDesignServiceSlideAttribute -> {
                val position = action.position
                val newValue = action.designServicePageAttribute

                // Update value
                val slide = editorHelper.editorState as? NonBookPhotoSlideRepository
                // Repositories other than NonBookPhotoSlideRepository leave this action without
                // effect.
                slide?.let {
                    // Toggle to default value
                    val value =
                        when (it.slides[position].designServicePageAttribute == newValue) {
                            true -> DesignServicePageAttributes.CONTENT
                            false -> newValue
                        }

                    it.slides[position].designServicePageAttribute = value
                    Handler(Looper.getMainLooper()).post(
                        Runnable { it.events.value = SlideEditor.SlideEvent.SlidePositionEvent.UpdatePageAttribute(
                                position
                            ) }
                    )
                }
            }

            is EditorAction.SlideAction.LayoutAssetSelectedFromSlideLayoutPicker -> {
                val selectedLayoutAssetSlide = action.selectedLayoutAssetSlide

                // This applies only in EditSlide state. The current slide's photos are refilled
                // into a copy of the chosen layout.
                val editorState = currentEditorState as? GeneralEditorState.EditSlide
                editorState?.let {
                    val photos = editorHelper.viewModel.currentSlide.getPhotos()

                    editorHelper.editorState.fillSlide(
                        project = editorHelper.project,
                        tempPhotos = photos,
                        layoutAsset = selectedLayoutAssetSlide.deepCopy(),
                        editingSlideOnly = editorHelper.viewModel.currentSlide
                    )
                }
            }

            else -> {
            }
        }
    }
}
