/*
 * Keeps a calendar's pages as CalendarPrint entries in the CalendarEditorRepository and edits them
 * in place when photos are added, replaced, removed, swapped, uploaded or cropped.
 * loadCalendarPrints must run first. It loads the project, gives it to the repository, builds one
 * print per slide from printSlides, and then calls onProjectLoaded to set the project, tray and
 * layout asset. Edits that replace a page go through setCalendarPrintAt, which keeps the page's
 * caption and records the index in selectedPositions. Most edits then report a transaction state
 * to the repository. New layouts come from buildCalendarPrint, which asks
 * getSlideForComponentCount for a layout slide matching the photo count.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import com.ixritra.android.util.safeLet

import android.app.Application
import android.content.Intent
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.FileData
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.getCalendarPrintByComponentId
import com.ixritra.android.data.model.getCaptionText
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.photos
import com.ixritra.android.data.model.getSlideByComponentCount
import com.ixritra.android.data.model.getSlideDimensions
import com.ixritra.android.data.model.prepareForPrintboxUpload
import com.ixritra.android.data.model.removePhoto
import com.ixritra.android.data.model.removePhotoFromComponent
import com.ixritra.android.data.model.setCaptionText
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.toQueueItem
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.data.repository.CalendarEditorRepository
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorViewModel
import com.ixritra.android.shared.SlideHelper
import logging.Logger

abstract class BaseCalendarSlideEditorViewModel(application: Application) :
    BaseSlideEditorViewModel(application) {

    /**
     * Holds the print list that every method here reads and writes, so it must be set before
     * loadCalendarPrints. The JvmName keeps this getter from clashing on the JVM with the explicit
     * getCalendarEditorRepository() below.
     */
    @get:JvmName("calendarEditorRepositoryOf") lateinit var calendarEditorRepository: CalendarEditorRepository
    /**
     * Supplies the layout slides that buildCalendarPrint picks from by photo count. The JvmName
     * avoids a clash with getCalendarLayoutAsset().
     */
    @get:JvmName("calendarLayoutAssetOf") protected lateinit var calendarLayoutAsset: LayoutAsset
    override lateinit var slideHelper: SlideHelper
    /** The id of the component whose photo is being cropped: its page records it as the crop starts. */
    var pendingReferenceKey: String? = null

    /**
     * Reads the theme JSON of the project already set; the !! throws if the project has none.
     */
    override fun loadLayoutAsset() {
        calendarLayoutAsset = project.printboxProject.themeJson!!
    }

    override fun saveProject() {}

    override fun onEditorOpened() {}

    /**
     * Everything inside the let runs only when the repository already holds a project;
     * updateSlides runs in any case. setProject comes first so that the tray and theme JSON are
     * read from the repository's project.
     */
    override fun onProjectLoaded() {
        calendarEditorRepository.project?.let {
            setProject(it)
            photoTrayHelper.setPhotos(project.photoTray)
            calendarLayoutAsset = project.printboxProject.themeJson!!
        }
        updateSlides()
    }

    /**
     * Only the first image component in each print whose photoId matches gets fresh FileData for
     * the upload; break ends just the inner loop, so every print is still searched. An item
     * without an id is logged and ignored.
     */
    override fun applyUploadedPhoto(uploadQueueItem: UploadQueueItem) {
        val photoId = uploadQueueItem.itemId
        if (photoId == null) {
            Logger.error("UploadQueueItem PhotoId is missing, something went wrong." +
                    "This could potentially be caused by DownloadQueueItem conversion to" +
                    "UploadQueueItem to be problematic. Debug QueueManagerService.")
            return
        }
        calendarEditorRepository.calendarPrints.forEach { calendarPrint ->
            for (imageTypeComponent in calendarPrint.imageTypeComponents) {
                if (imageTypeComponent.photoId == photoId) {
                    imageTypeComponent.fileData = FileData().prepareForPrintboxUpload(
                        uploadQueueItem.printboxFileId
                    )
                    break
                }
            }
        }
    }

    /**
     * A photo already on the page is not added twice. If no layout slide fits the new count,
     * buildCalendarPrint returns null and the page stays as it was, but the
     * ADD_IMAGES_TO_SLIDES_COMPLETED notice is still sent with the photo.
     */
    override fun addPhotoToSlide(photo: Photo) {
        val photos = getCurrentCalendarPrint().photos
        if (photos.contains(photo).not()) {
            photos.add(photo)
        }

        val newCalendarPrint = buildCalendarPrint(
            photoList = photos,
            currentCalendarPrint = getCurrentCalendarPrint()
        )
        newCalendarPrint?.let { setCalendarPrintAt(slidePosition, it) }

        calendarEditorRepository.notifyTransactionState(
            calendarPrintTransactionState = CalendarEditorRepository.CalendarPrintTransactionState.ADD_IMAGES_TO_SLIDES_COMPLETED,
            addedPhotos = listOf(photo)
        )
    }

    /**
     * Answers by trying to build a print for the current photos plus this one, without storing it.
     * For example, a page with one photo asks the layout asset for a two-photo slide, and the
     * answer is true only if one exists.
     */
    override fun canAddPhotoToSlide(photo: Photo): Boolean {
        val photos = getCurrentCalendarPrint().photos
        photos.add(photo)
        val newCalendarPrint = buildCalendarPrint(
            photoList = photos,
            currentCalendarPrint = getCurrentCalendarPrint()
        )
        return (newCalendarPrint != null)
    }

    /**
     * Searches all prints, not just the shown slide, for the component. The result is stored at
     * the print's own imagePositionInCalendar. An unknown component id changes nothing and sends
     * no notice.
     */
    override fun removePhotoFromComponent(photo: Photo, componentId: String) {
        val modifiedCalendarPrint = getCalendarPrintByComponentId(
            calendarPrints = calendarEditorRepository.calendarPrints,
            componentId = componentId
        )
        modifiedCalendarPrint?.let { calendarPrint ->
            calendarPrint.removePhotoFromComponent(photo)
            calendarPrint.checkIfImageComponentsAreHighResolution(project)

            setCalendarPrintAt(
                index = calendarPrint.imagePositionInCalendar,
                calendarPrint = calendarPrint
            )
            calendarEditorRepository.notifyTransactionState(
                calendarPrintTransactionState =
                CalendarEditorRepository.CalendarPrintTransactionState.DELETE_IMAGES_FROM_SLIDES_COMPLETED
            )
        }
    }

    /**
     * When the print is found but the component is not a non-theme image component, setPhoto is
     * skipped. The print is still re-checked, stored and reported.
     */
    override fun replacePhotoInComponent(photo: Photo, componentId: String) {
        val modifiedCalendarPrint = getCalendarPrintByComponentId(
            calendarPrints = calendarEditorRepository.calendarPrints,
            componentId = componentId
        )
        modifiedCalendarPrint?.let { calendarPrint ->
            val calendarPrintPosition = calendarPrint.imagePositionInCalendar

            val editorType = project.getEditorType()
            val imageComponent = modifiedCalendarPrint.getNonThemeImageComponentById(
                componentId = componentId
            )
            imageComponent?.setPhoto(photo, editorType, project.printboxProject.json!!, true)

            calendarPrint.checkIfImageComponentsAreHighResolution(project)

            setCalendarPrintAt(calendarPrintPosition, calendarPrint)
            calendarEditorRepository.notifyTransactionState(
                calendarPrintTransactionState =
                CalendarEditorRepository.CalendarPrintTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED,
                addedPhotos = listOf(photo)
            )
        }
    }

    /**
     * Each component gets the other's photo together with the other's original fileData, so upload
     * data travels with its photo. Both fileData values are read before either setPhoto call, so
     * neither side sees a value already changed by the swap.
     */
    override fun swapPhotos(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo, targetPhoto: Photo) {

        val sourceModifiedCalendarPrint = getCalendarPrintByComponentId(
            calendarPrints = calendarEditorRepository.calendarPrints,
            componentId = sourceComponentId
        )
        val targetModifiedCalendarPrint = getCalendarPrintByComponentId(
            calendarPrints = calendarEditorRepository.calendarPrints,
            componentId = targetComponentId
        )

        safeLet(sourceModifiedCalendarPrint, targetModifiedCalendarPrint) { sourceCalendarPrint, targetCalendarPrint ->
            // Swapping image positions

            val sourceImageComponent = sourceCalendarPrint.getNonThemeImageComponentById(sourceComponentId)
            val targetImageComponent = targetCalendarPrint.getNonThemeImageComponentById(targetComponentId)

            safeLet(sourceImageComponent, targetImageComponent) { source, destination ->

                val oldFileDataSource = source.fileData
                val oldFileDataDestination = destination.fileData

                source.setPhoto(targetPhoto, project.getEditorType(), project.printboxProject.json!!, true)
                source.fileData = oldFileDataDestination

                destination.setPhoto(sourcePhoto, project.getEditorType(), project.printboxProject.json!!, true)
                destination.fileData = oldFileDataSource

                sourceCalendarPrint.checkIfImageComponentsAreHighResolution(project)

                setCalendarPrintAt(
                    index = sourceCalendarPrint.imagePositionInCalendar,
                    calendarPrint = sourceCalendarPrint
                )

                // The target print is stored separately only when it sits on another page. For
                // example, components on pages 3 and 5 store both prints, while two components on
                // page 3 store that print once.
                if (!sourceCalendarPrint.imagePositionInCalendar.equals(targetCalendarPrint.imagePositionInCalendar)) {
                    targetCalendarPrint.checkIfImageComponentsAreHighResolution(project)

                    setCalendarPrintAt(
                        index = targetCalendarPrint.imagePositionInCalendar,
                        calendarPrint = targetCalendarPrint
                    )
                }

                calendarEditorRepository.notifyTransactionState(
                    calendarPrintTransactionState =
                    CalendarEditorRepository.CalendarPrintTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED
                )
            }
        }
    }

    /**
     * Moves a photo into an empty component. The destination takes the source's photo and
     * fileData, and the source is then emptied with removePhoto. The fileData is read before
     * removePhoto, which runs last.
     */
    override fun swapPhotosToEmptyComponent(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo) {
        val sourceModifiedCalendarPrint = getCalendarPrintByComponentId(
            calendarPrints = calendarEditorRepository.calendarPrints,
            componentId = sourceComponentId
        )
        val targetModifiedCalendarPrint = getCalendarPrintByComponentId(
            calendarPrints = calendarEditorRepository.calendarPrints,
            componentId = targetComponentId
        )
        safeLet(sourceModifiedCalendarPrint, targetModifiedCalendarPrint) { sourceCalendarPrint, targetCalendarPrint ->
            // Swapping image positions

            val sourceImageComponent = sourceCalendarPrint.getNonThemeImageComponentById(sourceComponentId)
            val targetImageComponent = targetCalendarPrint.getNonThemeImageComponentById(targetComponentId)

            safeLet(sourceImageComponent, targetImageComponent) { source, destination ->
                val oldFileDataSource = source.fileData
                destination.setPhoto(sourcePhoto, project.getEditorType(), project.printboxProject.json!!, true)
                destination.fileData = oldFileDataSource
                source.removePhoto()

                // Both prints are re-checked for resolution because each lost or gained a photo.
                sourceCalendarPrint.checkIfImageComponentsAreHighResolution(project)
                // The source print is stored at its own position, which may differ from the slide
                // being shown.
                setCalendarPrintAt(
                    index = sourceCalendarPrint.imagePositionInCalendar,
                    calendarPrint = sourceCalendarPrint
                )

                if (!sourceCalendarPrint.imagePositionInCalendar.equals(targetCalendarPrint.imagePositionInCalendar)) {
                    targetCalendarPrint.checkIfImageComponentsAreHighResolution(project)

                    setCalendarPrintAt(
                        index = targetCalendarPrint.imagePositionInCalendar,
                        calendarPrint = targetCalendarPrint
                    )
                }

                calendarEditorRepository.notifyTransactionState(
                    calendarPrintTransactionState =
                    CalendarEditorRepository.CalendarPrintTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED
                )
            }
        }
    }

    /**
     * The item is recorded in selectedDownloadItems before the search, whether or not it matches.
     * The return inside the inline forEach leaves the whole method, so only the first component
     * whose photo id equals the item id is updated, and the result is true.
     */
    override fun addDownloadQueueItem(downloadQueueItem: DownloadQueueItem): Boolean {
        calendarEditorRepository.selectedDownloadItems.add(downloadQueueItem)

        // Check if photo is already added to any slide
        calendarEditorRepository.calendarPrints.forEach { calendarPrint ->
            calendarPrint.imageTypeComponents.forEach { imageTypeComponent ->
                if (imageTypeComponent.photo?.id == downloadQueueItem.itemId) {
                    imageTypeComponent.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, project)
                    return true
                }
            }
        }

        return false
    }

    override fun onDownloadItemReady(downloadQueueItem: DownloadQueueItem) {

    }

    /**
     * Applies a crop result to the component at componentIndex of the shown print. Indexing throws
     * if componentIndex is out of range. Components that are not images, or that have no photo,
     * are left alone.
     */
    override fun onIntentReceived(uCropIntent: Intent) {
        val calendarPrint = getCurrentCalendarPrint()

        val component = calendarPrint.components[componentIndex]

        if (component is ImageComponent) {
            component.photo?.let {
                // The edited photo is built from a PhonePhoto copy of the current photo, using the
                // intent's output and cropDirectory.
                val oldPhoto = it.convertToPhonePhoto()

                component.photo = oldPhoto.updateEditedPhoto(uCropIntent, cropDirectory)
                component.updateImageRectAndRotation(
                    uCropIntent = uCropIntent,
                    editorType = project.getEditorType()
                )

                calendarPrint.components[componentIndex] = component

                calendarPrint.checkIfImageComponentsAreHighResolution(project)
                calendarEditorRepository.notifyTransactionState(
                    calendarPrintTransactionState =
                    CalendarEditorRepository.CalendarPrintTransactionState.PHOTO_UPDATE_COMPLETED
                )
                setCalendarPrintAt(slidePosition, calendarPrint)
            }
        }
    }

    override fun onSelectionCleared(referenceKey: String) {
        // No action needed in this case, no additional data needs to be cleared.
    }

    override fun onPageChanged() {
        // No action needed in this case, no additional data needs to be cleared.
    }

    /**
     * position is ignored; the selection is read by its reference key alone.
     */
    override fun onPhotosSelected(
        position: Int?,
        selectedPhotosReferenceKey: String
    ) {
        addSelectedPhotos(selectedPhotosReferenceKey)
    }

    /**
     * Places as many selected photos as the page has free slots and sends the rest to the photo
     * tray. Wall and desk calendars hold one photo, so slots are 1 minus the photos already on the
     * page, clamped at 0. For example, an empty page with 3 photos selected places the first and
     * sends the other 2 to the tray. A page that already has its photo sends all 3 to the tray.
     * Nothing happens when the key has no selection.
     */
    open fun addSelectedPhotos(selectedPhotosReferenceKey: String) {
        getSelectedPhotos(selectedPhotosReferenceKey)?.let { photosToAdd ->

            val currentCalendarPrint = getCurrentCalendarPrint()
            val originalPhotos = currentCalendarPrint.photos
            // Result is not used
            getCalendarPrintCount()

            val editorType: EditorType = project.getEditorType()

            val slotsRemaining = when (editorType) {
                EditorType.BasicEditor.WallCalendar -> {
                    1 - originalPhotos.size
                }
                EditorType.BasicEditor.DeskCalendar, EditorType.BasicEditor.LandscapeDeskCalendar -> {
                    1 - originalPhotos.size // Can only add 1 photo
                }
                else -> 0
            }
            val safeSlotsRemaining = if (slotsRemaining >= 0) {
                slotsRemaining
            } else {
                0
            }

            // Holds photos, not prints: the page's current photos first, then the new ones in
            // selection order.
            val calendarPrintsForNextTransaction = ArrayList<Photo>()
            // A set, so a photo reported as both placed and trayed appears once in the notice.
            val photosAddedToAnyCalendarPrint: MutableSet<Photo> = mutableSetOf()

            var photosAddedToWallCalendar = 0
            if (safeSlotsRemaining > 0) {
                calendarPrintsForNextTransaction.addAll(currentCalendarPrint.photos)

                // The smaller of the selection size and the free slots: 3 selected with 1 slot
                // gives 1.
                val photoCount =
                    if (photosToAdd.size < safeSlotsRemaining) {
                        photosToAdd.size
                    } else {
                        safeSlotsRemaining
                    }

                for (i in 0 until photoCount) {
                    calendarPrintsForNextTransaction.add(photosToAdd[i])
                    photosAddedToAnyCalendarPrint.add(photosToAdd[i])
                }

                val newCalendarPrint = buildCalendarPrint(
                    photoList = calendarPrintsForNextTransaction,
                    currentCalendarPrint = currentCalendarPrint
                )
                // If no layout fits, the slide is kept as it was and every selected photo goes to
                // the tray.
                newCalendarPrint?.let {
                    setCalendarPrintAt(
                        slidePosition,
                        calendarPrint = it
                    )

                    photosAddedToWallCalendar = photoCount
                }
            }

            // Zero here means either no free slot or no fitting layout, so the whole selection
            // goes to the tray.
            if (photosAddedToWallCalendar == 0) {
                addPhotosToPhotoTray(photosToAdd)
                photosAddedToAnyCalendarPrint.addAll(photosToAdd)
            } else {
                // The photos after the placed ones. This list is empty when every selected photo
                // fit on the page.
                val photoTrayPhotos = photosToAdd.subList(
                    photosAddedToWallCalendar,
                    photosToAdd.size
                )
                addPhotosToPhotoTray(photoTrayPhotos)
                photosAddedToAnyCalendarPrint.addAll(photoTrayPhotos)
            }

            calendarEditorRepository.notifyTransactionState(
                calendarPrintTransactionState =
                CalendarEditorRepository.CalendarPrintTransactionState.ADD_IMAGES_TO_SLIDES_COMPLETED,
                addedPhotos =
                photosAddedToAnyCalendarPrint.toList()
            )
            // The selection is cleared only after the notice has gone out.
            clearSelectedPhotos(selectedPhotosReferenceKey)
        }
    }

    /**
     * A reference key with a stored selection takes precedence and returns early, so
     * selectedPhotos is then ignored. Phone photos are kept apart from the others, which are
     * turned into queue items; a photo with no queue item is dropped.
     */
    override fun queuePhotos(referenceKey: String?, selectedPhotos: List<Photo>?) {
        referenceKey?.let {
            val photos = getSelectedPhotos(referenceKey)
            if (photos != null) {
                photos.forEach { photo ->
                    if (photo is PhonePhoto) {
                        phonePhotos.add(photo)
                    } else {
                        photo.toQueueItem(projectId)?.let { queueItems.add(it) }
                    }
                }
                return
            }
        }

        selectedPhotos?.forEach { photo ->
            if (photo is PhonePhoto) {
                phonePhotos.add(photo)
            } else {
                photo.toQueueItem(projectId)?.let { queueItems.add(it) }
            }
        }
    }

    override fun updateSlideAt(position: Int, ratio: Slide?) {
        // not needed for Calendar
    }

    fun getCalendarPrintCount() = calendarEditorRepository.calendarPrints.size
    fun getCurrentCalendarPrint() = calendarEditorRepository.getCalendarPrint(slidePosition)
    fun getNextCalendarPrint() = calendarEditorRepository.getCalendarPrint(slidePosition + 1)
    /**
     * Indexes the list directly and throws for a position outside it.
     */
    fun getCalendarPrintAt(position: Int) = calendarEditorRepository.calendarPrints[position]

    /**
     * Reads the print for the current slidePosition each time it is read. The JvmName avoids a JVM
     * clash with getCurrentCalendarPrint().
     */
    @get:JvmName("currentCalendarPrintOf")
    val currentCalendarPrint: CalendarPrint get() = getCurrentCalendarPrint()
    @get:JvmName("nextCalendarPrintOf")
    val nextCalendarPrint: CalendarPrint get() = getNextCalendarPrint()

    fun getCalendarLayoutAsset() = calendarLayoutAsset
    /**
     * Returns the page ratio set in loadCalendarPrints. For example, a trim box 200 wide and 300
     * high gives 1.5.
     */
    fun getCalendarSpacing() = calendarEditorRepository.pageWidth
    fun getCalendarEditorRepository() = calendarEditorRepository

    /** The slides of the project's save that are this editor's prints, in order; a null is a print of no slide. */
    open fun printSlides(slides: List<Slide>): List<Slide?> = slides

    /** Loads the project of [projectId] and makes its prints, on the components of their slides. */
    fun loadCalendarPrints(projectId: String) {
        // The repository gets the project before the prints are built, because onProjectLoaded
        // later reads it back from there.
        loadProject(projectId)
        calendarEditorRepository.project = project
        // The pages' ratio: the trim box's height over its width, as the calendar book editors have it.
        project.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox?.let { calendarEditorRepository.pageWidth = it.height / it.width }
        // Builds one print per entry, in order, with an empty caption and its index as position. A
        // null entry gets empty components, and a project without a save yields no prints.
        calendarEditorRepository.calendarPrints = printSlides(project.printboxProject.projectSave?.slides.orEmpty())
            .mapIndexed { index, slide -> CalendarPrint(slide?.components ?: mutableListOf(), "", index) }.toMutableList()
        onProjectLoaded()
    }

    /**
     * Scales the component's width and height by the slide dimensions for this editor type. For
     * example, a width of 0.5 and a first dimension of 1000 give 500. The !! throws when the
     * repository has no project JSON.
     */
    override fun getComponentDimensions(imageComponent: ImageComponent): Pair<Float, Float> {
        val slideRatio = getSlideDimensions(
            project.getEditorType(),
            calendarEditorRepository.project?.printboxProject?.json!!
        )
        return Pair(
            (imageComponent.width.times(slideRatio.first)),
            (imageComponent.height.times(slideRatio.second))
        )
    }

    /**
     * Returns null when the layout asset has no slide for photoList.size components. Otherwise
     * photos fill the new image components in order. Each new component also copies fileData from
     * the current print's component at the same index, whatever photo it now holds. Components
     * beyond the photo count keep no photo but can still receive fileData. The caption pair read
     * from the old components is written onto the new ones.
     */
    open fun buildCalendarPrint(photoList: List<Photo>, currentCalendarPrint: CalendarPrint?): CalendarPrint? {
        var captionText: Pair<String, String>? = null

        currentCalendarPrint?.components?.let {
            captionText = it.getCaptionText()
        }

        // The print's own caption string, which is kept separate from the caption pair above.
        val captionText1 = currentCalendarPrint?.captionText ?: ""

        var imagePositionInCalendar = currentCalendarPrint?.imagePositionInCalendar ?: 0

        val slide =
            getSlideForComponentCount(
                componentCount = photoList.size,
                imagePositionInCalendar = imagePositionInCalendar
            )
        val calendarPrint = slide?.let {
            CalendarPrint(
                components = it.components,
                captionText = captionText1,
                imagePositionInCalendar = imagePositionInCalendar
            )
        }

        val imageTypeComponents = calendarPrint?.imageTypeComponents

        imageTypeComponents?.forEachIndexed { index, newImageComponent ->
            if (index < photoList.size) {
                photoList[index].let { photo ->
                    newImageComponent.setPhoto(
                        photo, project.getEditorType(), project.printboxProject.json!!)
                }
            }

            currentCalendarPrint?.let { currentCalendarPrint ->
                currentCalendarPrint.imageTypeComponents?.getOrNull(index)
                    ?.let { originalImageComponent ->
                        newImageComponent.fileData = originalImageComponent.fileData
                    }
            }
        }

        calendarPrint?.components?.setCaptionText(captionText)
        calendarPrint?.checkIfImageComponentsAreHighResolution(project)

        return calendarPrint
    }

    /**
     * Picks the layout slide by count alone; imagePositionInCalendar is unused here and is left
     * for overrides.
     */
    open fun getSlideForComponentCount(componentCount: Int, imagePositionInCalendar: Int): Slide? {
        return calendarLayoutAsset.getSlideByComponentCount(componentCount)
    }

    /**
     * For a non-null print, the caption of the print now stored at index is copied onto it before
     * it replaces that entry, so captions survive layout changes. For null, the existing entry
     * stays but its components are emptied. In both cases the index is recorded in
     * selectedPositions, and it must be within the print list.
     */
    fun setCalendarPrintAt(
        index: Int, calendarPrint: CalendarPrint?
    ) {
        // Only update the caption if the slide change does not remove the components anyway
        if (calendarPrint != null) {
            val captionText = calendarEditorRepository.calendarPrints[index].components.getCaptionText()
            calendarPrint.components.setCaptionText(captionText)

            calendarEditorRepository.calendarPrints[index] = calendarPrint
        } else {
            val calendarPrintToUpdate = calendarEditorRepository.calendarPrints[index]
            val components = arrayListOf<Component>()
            calendarPrintToUpdate.components = components

            calendarEditorRepository.calendarPrints[index] = calendarPrintToUpdate
        }
        calendarEditorRepository.selectedPositions.add(index)
    }
}
