/*
 * Keeps the slide editor's editing state and turns component and photo-tray edits into slide
 * updates. Slide edits go through slideHelper: a method finds the current or matching slide,
 * builds a new one, hands it to the subclass's updateSlideAt, then posts a transaction state
 * through slideHelper for observers to react to. Tray edits go through projectEditingRepository
 * and are written back with updateProject. Saving copies slideHelper.slides into the project save
 * and only then runs the parent's save. setupProject loads the project by id and gives it to
 * slideHelper.
 */
package com.ixritra.android.module.editor.slideeditor

import android.app.Application
import android.content.Intent
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.getPhotos
import com.ixritra.android.data.model.getSlideByComponentId
import com.ixritra.android.data.model.getSlideByImageComponentCount
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.module.editor.EditorViewModel
import com.ixritra.android.module.editor.getPreferences
import com.ixritra.android.shared.SlideHelper
import com.ixritra.android.shared.logWithLocalyticsError

abstract class BaseSlideEditorViewModel(application: Application) :
    EditorViewModel(application) {

    /**
     * Supplies the slide list, layout asset, download queue and transaction state that the slide
     * edits below read or post.
     */
    abstract val slideHelper: SlideHelper

    /**
     * Passed to the layout lookup in rebuildSlideWithPhotos, so layouts are chosen with this flag.
     */
    var highResolutionOnly = false
    /**
     * Index into slideHelper.slides of the slide being edited; getCurrentSlide, addPhotoToSlide
     * and applySlideLayout read and write at this position.
     */
    var slidePosition: Int = 0
    var componentIndex: Int = 0

    var selectedPhotos = mutableSetOf<Photo>()

    /**
     * Subclasses store the slide at the position; removePhotoFromComponent passes null here when
     * no layout fits the remaining photos.
     */
    abstract fun updateSlideAt(position: Int, slide: Slide?)
    abstract fun swapPhotos(
        sourceComponentId: String,
        targetComponentId: String,
        sourcePhoto: Photo,
        targetPhoto: Photo
    )

    /**
     * Defaults to a move into an empty component, but the base swapPhotosToEmptyComponent does
     * nothing, so a move has no effect unless a subclass overrides one of the two.
     */
    open fun movePhoto(sourceComponentId: String, targetComponentId: String, photo: Photo) = swapPhotosToEmptyComponent(sourceComponentId, targetComponentId, photo)
    abstract fun onIntentReceived(data: Intent)

    fun addPhotosToPhotoTray(photos: List<Photo>) {
        val project = getProject()
        projectEditingRepository.addPhotosToPhotoTray(project, photos)
        updateProject(project)
    }

    /**
     * Same pattern as addPhotosToPhotoTray: edit the project through the repository, then set it
     * back so the change is kept.
     */
    fun removeFromPhotoTray(photo: Photo) {
        val project = getProject()
        projectEditingRepository.removePhotoFromPhotoTray(project, photo)
        updateProject(project)
    }

    override fun getSlideCount(): Int {
        return calculateSlideCount(slideHelper.slides)
    }

    override fun saveProject() {
        // Goes through updateProjectSave, which ends in super.saveProject; calling saveProject
        // from there instead would recurse. Without a project save object the slides are not
        // copied, but the parent save still runs.
        updateProjectSave {
            getProject().printboxProject.projectSave?.let {
                it.slides = slideHelper.slides
            }
        }
    }

    /**
     * An out-of-range slidePosition, including any position in an empty list, yields a fresh Slide
     * that is not stored and flags ERROR_SLIDE_IS_EMPTY, so callers always get a slide to work on
     * rather than null.
     */
    fun getCurrentSlide(): Slide = slideHelper.slides.getOrNull(slidePosition) ?: Slide().also {
        "Trying to get slide when slide is empty".logWithLocalyticsError()
        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.ERROR_SLIDE_IS_EMPTY
        )
    }

    /**
     * Unlike getCurrentSlide, pending download items are merged first so the returned slide
     * includes them, and its image components are then checked against the project for high
     * resolution.
     */
    fun prepareSlide(position: Int): Slide {
        // Merge pending download queue items into the slide
        slideHelper.mergeItemsWithSlide(getProject(), position)

        // Query actual slide
        return slideHelper.slides.getOrNull(position)
            ?.apply {
                checkIfImageComponentsAreHighResolution(getProject())
            } ?: Slide().also {
            "Trying to get slide when slide is empty".logWithLocalyticsError()
            slideHelper.updateTransactionState(
                transactionState = SlideHelper.SlideTransactionState.ERROR_SLIDE_IS_EMPTY
            )
        }
    }

    open fun removePhotoFromComponent(photo: Photo, componentId: String) {
        // Nothing happens if no slide has this component. Otherwise the slide is rebuilt for one
        // photo fewer and stored at its own position, not slidePosition; with photos [a, b, c],
        // removing b rebuilds with [a, c].
        slideHelper.slides.getSlideByComponentId(componentId)?.let {
            val photos = it.getPhotos()
            photos.remove(photo)
            val updatedSlide = rebuildSlideWithPhotos(photos, it)
            updateSlideAt(it.position, updatedSlide)
            slideHelper.updateTransactionState(
                transactionState = SlideHelper.SlideTransactionState.DELETE_IMAGES_FROM_SLIDES_COMPLETED
            )
        }
    }

    open fun addPhotoToSlide(photo: Photo) {
        val photos = getCurrentSlide().getPhotos()
        photos.add(photo)

        // When no layout fits the larger photo count the slide is left as it was, yet the
        // completed state below is still posted with the photo.
        rebuildSlideWithPhotos(photos, getCurrentSlide())?.let {
            updateSlideAt(slidePosition, it)
        }

        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.ADD_IMAGES_TO_SLIDES_COMPLETED,
            result = listOf(photo)
        )
    }

    /**
     * The item is queued whether or not a slide takes it; the result only says whether slideHelper
     * finds a slide for it now.
     */
    open fun addDownloadQueueItem(downloadQueueItem: DownloadQueueItem): Boolean {
        slideHelper.downloadQueueItems.add(downloadQueueItem)
        return slideHelper.findSlideForDownloadItem(downloadQueueItem, project = getProject()) != null
    }

    open fun applySlideLayout(selectedSlide: Slide) {
        // Create Mutable List
        val photos: MutableList<Photo> = getCurrentSlide().getPhotos()
        // The refill is given copies, so selectedSlide itself is not changed by it; the current
        // slide's photos are poured into the new layout.
        val slide = selectedSlide.deepCopy()
        val updatedSlide = slideHelper.refillSlide(getProject(), photos, slide?.deepCopy(), getCurrentSlide())
        // Update Slide
        updateSlideAt(slidePosition, updatedSlide)
        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED
        )
    }

    open fun replacePhotoInComponent(photo: Photo, componentId: String) {
        // The slide is changed in place: only the matching non-theme image component gets the
        // photo, and the same slide object is stored again. If no such component exists the slide
        // is still stored and the state posted.
        val slide = slideHelper.slides.getSlideByComponentId(componentId) ?: return
        val project = getProject()
        val updatesComponent = slide.getNonThemeImageComponentById(componentId)
        updatesComponent?.setPhoto(
            photo,
            project.getEditorType(),
            project.printboxProject.json,
            true
        )
        updateSlideAt(slide.position, slide)
        slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED,
            result = listOf(photo)
        )
    }

    /**
     * @return true if photo can be added
     */
    open fun canAddPhotoToSlide(photo: Photo): Boolean {
        // Tests by building the would-be slide with the photo appended and discarding it; true
        // exactly when rebuildSlideWithPhotos finds a layout.
        val photos = getCurrentSlide().getPhotos().also { it.add(photo) }
        return rebuildSlideWithPhotos(photos, getCurrentSlide()) != null
    }

    open fun rebuildSlideWithPhotos(photos: List<Photo>, originalSlide: Slide): Slide? {
        val project = getProject()
        // Only the SingleCanvas basic editor picks a new layout by photo count; every other editor
        // type gets null, so adding a photo is refused and removing one stores null.
        val result = if (project.getEditorType() == EditorType.BasicEditor.SingleCanvas) {
            slideHelper.layoutAsset.getSlideByImageComponentCount(
                photos.size,
                highResolutionOnly
            )
        } else {
            null
        }

        // Photos fill components in order. With photos [a, b] and a layout of three image
        // components, components 0 and 1 get a and b and component 2 stays empty; photos beyond
        // the component count are dropped.
        var index = 0
        result?.imageTypeComponents?.forEach { component ->
            photos.getOrNull(index)?.let { photo ->
                component.setPhoto(
                    photo,
                    project.getEditorType(),
                    project.printboxProject.json,
                    true
                )

                // File data follows the photo by id from the old slide, so a photo keeps it even
                // when it lands in a different component.
                originalSlide.imageTypeComponents?.find { it.photoId == photo.id }?.let {
                    component.fileData = it.fileData
                }
            }

            index++
        }

        // The new slide takes the old slide's position, so storing it by position puts it back in
        // the same place.
        result?.position = originalSlide.position

        return result
    }

    // The editor's state as its activity reads it.
    var isPhotoCropPending = false
    var isSaveRequired = false
    var isBackFlow = false
    var isAddingPhotos = false
    /**
     * Set by the fragment when an image component is clicked; cleared when the image editor cannot
     * be opened or the activity is destroyed.
     */
    var isImageEditorOpening = false
    var isPhotoSelectionInProgress = false
    var isSaveRequested = false
    /** Set once the editor is leaving on an error: nothing is saved on pause after it. */
    @get:JvmName("isLoadedFlag") @set:JvmName("setLoadedFlag")
    var isLoaded = false
    /**
     * Holds what startEditing returned for the component opened in the image editor.
     */
    var editingSession: android.net.Uri? = null
    val queueItemsToAdd = mutableListOf<com.ixritra.android.data.model.QueueItem>()
    /**
     * Keys registered by addAddPhotosMap, each once; checkIsUploaded needs every one of them in
     * uploadedKeys.
     */
    private val addPhotosKeys = mutableListOf<String>()
    private val uploadedKeys = mutableSetOf<String>()

    /** A project already named is saved as it is; a new one is named first. */
    val isEdit: Boolean
        get() = hasCustomName()

    /** A project with upgradeable components goes on to them after its save, else to the cart. */
    val isEditing: Boolean
        get() = isNextMode()

    val appPreferences: app.support.AppPreferences
        get() = userRepository.getPreferences()

    /** The tray's photos as the activity's photo tray shows them. */
    val photoTrayHolder: PhotoTrayHolder
        get() = PhotoTrayHolder(projectEditingRepository)

    open fun setupProject(projectId: String) {
        loadProject(projectId)
        // slideHelper keeps its own reference to the loaded project for its later work.
        slideHelper.project = getProject()
    }

    open fun loadThemeLayout() {
        // Without a theme JSON the current layout asset is kept.
        getProject().printboxProject.themeJson?.let { slideHelper.layoutAsset = it }
    }

    open fun prepareLayout() = slideHelper.updatePhotoLimits(getProject())

    open fun reloadSlides() {
        // Slides are taken from the project save when it has them; the live data and the tray are
        // refreshed either way.
        getProject().printboxProject.projectSave?.slides?.let { slideHelper.slides = it.toMutableList() }
        slideHelper.slidesLiveData.postValue(slideHelper.slides)
        // photoTrayHolder builds a new holder on each access, always over the same repository.
        photoTrayHolder.setPhotos(getProject().photoTray)
    }

    open fun resetSlides() = slideHelper.reset()

    open fun computeComponentSize(imageComponent: com.ixritra.android.data.model.ImageComponent): Pair<Float, Float> =
        getComponentDimensions(imageComponent)

    /**
     * Never null here, since computeComponentSize returns a non-null pair; the nullable type only
     * lets openImageEditor check for a missing ratio.
     */
    fun getAspectRatio(imageComponent: com.ixritra.android.data.model.ImageComponent): Pair<Float, Float>? =
        computeComponentSize(imageComponent)

    open fun onUploadCompleted(uploadQueueItem: com.ixritra.android.data.model.UploadQueueItem) = applyUploadedPhoto(uploadQueueItem)

    open fun onDownloadCompleted(downloadQueueItem: DownloadQueueItem) = onDownloadItemReady(downloadQueueItem)

    open fun persistSlides() = saveSlides(slideHelper.slides)

    fun saveSlides(slides: List<Slide>) {
        getProject().printboxProject.projectSave?.slides = slides.toMutableList()
    }

    /**
     * index is ignored here; a null key, or a key with no selection, adds nothing to the tray.
     */
    open fun addSelectedPhotos(index: Int?, referenceKey: String?) = addPhotosToPhotoTray(getPhotosByReferenceKey(referenceKey).orEmpty())

    open fun fillSlidesWithPhotos(referenceKey: String?) = addSelectedPhotos(null, referenceKey)

    fun getPhotosByReferenceKey(referenceKey: String?): List<Photo>? = referenceKey?.let { getSelectedPhotos(it) }

    /** Stores the project as the editor has it now. */
    fun instantPersist(referenceKey: String?) = saveProject()

    val editedPhotoDirectory: java.io.File
        get() = java.io.File(getApplication<Application>().filesDir, "edited")

    open fun isNextMode(): Boolean = isUpgradeableProject()

    fun isActionVisible(): Boolean = slideHelper.slides.isNotEmpty()

    /**
     * A slide counts as empty when none of its image components holds a photo, so a slide with no
     * image components counts too.
     */
    fun countEmptySlides(slides: List<Slide>): Int = slides.count { slide -> slide.imageTypeComponents.none { it.photo != null } }

    /** Ends a save on leaving: the activity finishes once it is told the project is saved. */
    fun proceedAfterSave() {
        isBackFlow = true
        projectEditingRepository.loadProjectUI.postValue(app.di3.ErrorEvent(2, getProject()))
    }

    fun updateProject(project: com.ixritra.android.data.model.Project) = setProject(project)

    fun calculateSlideCount(slides: List<Slide>): Int = slides.size

    /** Saves the project after [update] has put the editor's slides in its save. */
    fun updateProjectSave(update: () -> Unit) {
        // update runs first so the parent save sees the slides it wrote into the project save.
        update()
        super.saveProject()
    }

    fun onActivityDestroyed() {
        isImageEditorOpening = false
    }

    fun addAddPhotosMap(key: String) {
        // Keeps each key once, so registering the same key again adds nothing.
        if (key !in addPhotosKeys) addPhotosKeys.add(key)
    }

    fun updatePhotoListSize(size: String) {
        isPhotoSelectionInProgress = false
    }

    fun handleCropPhotoResult(intent: Intent) = onIntentReceived(intent)

    /** The layout picked for the current slide. */
    fun updateSelectedSlide(slide: Slide) = applySlideLayout(slide)

    /** A photo of the tray picked: it fills the current slide where a layout takes one more photo. */
    fun startEditActivityWithPhoto(photo: Photo) {
        if (canAddPhotoToSlide(photo)) {
            addPhotoToSlide(photo)
            removeFromPhotoTray(photo)
        }
    }

    /** The photo of a component taken back into the tray: the component is emptied. */
    fun updatePhoto(photo: Photo, componentId: String) = removePhotoFromComponent(photo, componentId)

    fun addPhotoToPhotoTray(photos: List<Photo>) = addPhotosToPhotoTray(photos)

    fun replacePhotoInPhotoTray(trayPhoto: Photo, componentPhoto: Photo) {
        // The tray list is edited in place: the tray photo's slot takes the component's photo,
        // keeping tray order. If the tray photo is absent the tray is left as is, but the state is
        // still posted.
        val tray = getProject().photoTray
        val index = tray.indexOf(trayPhoto)
        if (index >= 0) tray[index] = componentPhoto
        projectEditingRepository.photoTrayUI.postValue(PhotoTrayState(5, listOf(trayPhoto, componentPhoto)))
    }

    /** A finished download fills the slide that waits for it; true when one did. */
    fun updatePhotoLocation(downloadQueueItem: DownloadQueueItem): Boolean = addDownloadQueueItem(downloadQueueItem)

    fun updateProjectImagePath(downloadQueueItem: DownloadQueueItem) = saveProject()

    fun updateArtworkToPhoto(uploadQueueItem: com.ixritra.android.data.model.UploadQueueItem) = onUploadCompleted(uploadQueueItem)

    /** The save is done: the activity goes on to the cart or the upgrades. */
    fun uploadQueueItems() {
        projectEditingRepository.loadProjectUI.postValue(app.di3.ErrorEvent(2, getProject()))
    }

    fun updateIsUploaded(key: String) {
        uploadedKeys.remove(key)
    }

    /**
     * True when no keys are registered, since all on an empty list is true.
     */
    fun checkIsUploaded(): Boolean = addPhotosKeys.all { it in uploadedKeys }

    fun startUpload() {
        // Marks every registered key as uploaded; updateIsUploaded takes a single key back out.
        uploadedKeys.addAll(addPhotosKeys)
    }

    /** The picked photos of [key] are there to be added. */
    fun executePreconditions(key: String): Boolean = getSelectedPhotos(key) != null

    fun loadSplashScreen() = reportInvalidWorkspaces()

    fun handlePDFGeneration(key: String) = fillSlidesWithPhotos(key)

    fun checkProject(index: Int?, key: String) = addSelectedPhotos(index, key)

    override fun onPhotosEmpty() {}
    /**
     * Sums photos over all slides, so slides with 2, 0 and 3 photos give 5.
     */
    override fun getPhotoCount(): Int = slideHelper.slides.sumOf { it.getPhotos().size }
    override fun refreshPhotos() = slideHelper.updateTransactionState(transactionState = SlideHelper.SlideTransactionState.REFRESHED_SLIDE_VIEW)
    override fun showProjectLoaded() {}
    override fun showProjectName(name: String) = updateProjectName(name)
    override fun showError() {}
    override fun onUploadItem(uploadQueueItem: com.ixritra.android.data.model.UploadQueueItem) = onUploadCompleted(uploadQueueItem)
    override fun onDownloadItem(downloadQueueItem: DownloadQueueItem) = onDownloadCompleted(downloadQueueItem)
    override fun onPhotoAdded(position: Int?, orientation: String?) {}
    override fun onProjectChanged() = saveProject()
    override fun getPhotoDimensions(imageComponent: com.ixritra.android.data.model.ImageComponent): Pair<Float, Float> =
        computeComponentSize(imageComponent)

    // The forms in which the calendar slide editors (slideeditor/calendar) meet this base
    open fun swapPhotosToEmptyComponent(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo) {}
    open fun applyUploadedPhoto(uploadQueueItem: com.ixritra.android.data.model.UploadQueueItem) {}
    open fun onDownloadItemReady(downloadQueueItem: DownloadQueueItem) {}
    /**
     * Default size is the component's own width and height, which getAspectRatio passes on as its
     * ratio.
     */
    open fun getComponentDimensions(imageComponent: com.ixritra.android.data.model.ImageComponent): Pair<Float, Float> =
        imageComponent.width to imageComponent.height
    open fun loadLayoutAsset() = loadThemeLayout()
    open fun onEditorOpened() {}
    open fun onProjectLoaded() = reloadSlides()
    open fun updateSlides() = slideHelper.slidesLiveData.postValue(slideHelper.slides)
    open fun onSelectionCleared(referenceKey: String) {}
    open fun onPageChanged() {}
    open fun onPhotosSelected(position: Int?, selectedPhotosReferenceKey: String) = addSelectedPhotos(position, selectedPhotosReferenceKey)
    open fun queuePhotos(referenceKey: String?, selectedPhotos: List<Photo>?) = addQueueItems(referenceKey, selectedPhotos)
    val photoTrayHelper: PhotoTrayHolder
        get() = photoTrayHolder
    /**
     * Both crop properties point at the same edited directory under the app's filesDir.
     */
    val cropDirectory: java.io.File
        get() = editedPhotoDirectory
    val cropOptions: java.io.File
        get() = editedPhotoDirectory
    val phonePhotos = mutableListOf<com.ixritra.android.data.model.PhonePhoto>()
    fun clearSelectedPhotos(referenceKey: String) = removePhotos(referenceKey)
    /**
     * Both run the task and then save, exactly as updateProjectSave does.
     */
    fun runTask(task: () -> Unit) = updateProjectSave(task)
    fun runSaveTask(task: () -> Unit) = updateProjectSave(task)
}
