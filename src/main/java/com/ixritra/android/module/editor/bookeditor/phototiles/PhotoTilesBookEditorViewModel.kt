/*
 * Holds the photo tiles editor's state in an injected PhotoTilesRepository: the tile list in
 * photoTilesData plus the frame and workspace settings. On construction it injects itself through
 * a shared editor component. loadProject gives the repository the project. applyTheme derives the
 * template slide, tile count, frame colors and selected color from the theme and product size.
 * loadPhotoTiles or the add methods then fill the tile list. Changes are announced through
 * updateTransactionState with a state and slide indices, and saveProject writes the tiles back as
 * slides of the project save in the background.
 */
package com.ixritra.android.module.editor.bookeditor.phototiles

import android.app.Application
import app.core.common.editor.ComponentHolder
import app.core.common.editor.EditorComponentImpl
import app.core.common.editor.InjectorModule
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.parsePhotoTilesToSlide
import com.ixritra.android.data.model.countPhotos
import com.ixritra.android.data.model.updateImageComponentWithDownloadQueueItemData
import com.ixritra.android.data.repository.PhotoTilesRepository
import com.ixritra.android.module.editor.bookeditor.BaseBookEditorViewModel
import javax.inject.Inject
import logging.Logger

class PhotoTilesBookEditorViewModel(application: Application) : BaseBookEditorViewModel(application) {


    @Inject
    lateinit var photoTilesRepository: PhotoTilesRepository

    init {
        // The editor component is created once and reused for later injections
        val editorComponent = ComponentHolder.editorComponent
                ?: EditorComponentImpl(InjectorModule(), ComponentHolder.getAppComponent(application)).also {
                    ComponentHolder.editorComponent = it
                }
        // Injection runs in init, so photoTilesRepository is set before any lazy value or method
        // below reads it.
        editorComponent.inject(this)
    }

    /**
     * Height divided by width of the workspace trim box, also stored in the repository on first
     * read; height 300 and width 200 give 1.5, and a width of 0 gives Infinity or NaN from float
     * division rather than an exception.
     */
    val aspectRatio by lazy {
        val ratio = heightValue / widthValue
        photoTilesRepository.aspectRatio = ratio
        ratio
    }

    /**
     * Read once; falls back to 0 when any link in the chain is null, and writes the value to the
     * repository so the repository and this lazy value agree.
     */
    val heightValue by lazy {
        val h = project.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox?.height
        if (h == null) {
            Logger.error("Workspace height is null!")
        }
        photoTilesRepository.workspaceHeight = h ?: 0f
        return@lazy photoTilesRepository.workspaceHeight
    }
    val widthValue by lazy {
        val w = project.printboxProject.json?.printboxThemeWorkspace?.workspaceTrimBox?.width
        if (w == null) {
            Logger.error("Workspace height is null!")
        }
        photoTilesRepository.workspaceWidth = w ?: 0f
        return@lazy photoTilesRepository.workspaceWidth
    }

    /**
     * Runs checkIfImageComponentsAreHighResolution on every tile before reading isHighResolution,
     * sums the failing components and adds each affected tile index to lowResPageIndices once;
     * tiles with 0, 2 and 1 low-res components give 3 and add indices 1 and 2, and indices are
     * never removed here.
     */
    override fun countLowResolutionImages(): Int {
        val photoTiles = photoTilesRepository.photoTilesData.value
        var lowResCount = 0
        photoTiles?.let { photoTiles1 ->
            photoTiles1.forEachIndexed { i, photoTile ->
                photoTile.checkIfImageComponentsAreHighResolution(project)
                val lowResCountForPage = photoTile.imageTypeComponents.filterNot { imageCmp -> imageCmp.isHighResolution }.count()
                if (lowResCountForPage > 0) {
                    if (!lowResPageIndices.contains(i)) {
                        lowResPageIndices.add(i)
                    }
                }
                lowResCount += lowResCountForPage
            }
        } ?: kotlin.run {
            Logger.error("Failed to get lowResCount: photoTiles is null")
        }
        return lowResCount
    }

    /**
     * Replaces the whole tile list with tiles built from the selection, then clears the selection
     * even when no photos were returned.
     */
    fun addPhotosFromSelection(selectionId: String?) {
        getSelectedPhotos(selectionId)?.let {
            photoTilesRepository.photoTilesData.value =photoTilesRepository.createPhotoTiles(it, project)
        }
        clearSelection(selectionId)
    }


    /**
     * Appends new tiles to the current list in place and reports the added range; with 4 tiles
     * present and 3 new ones, the start is 3 and the end is 6. An empty selection goes to
     * onNoPhotosSelected instead, and unlike addPhotosFromSelection the selection is not cleared.
     */
    fun addPhotos(position: Int?, selectionId: String?) {
        getSelectedPhotos(selectionId)?.let {
           if(it.isEmpty()) {
               onNoPhotosSelected(selectionId)
           } else {
               // With a null list the start falls back to 0, but addAll is then skipped, so the
               // reported end index is null.
               val prevLastIndex = photoTilesRepository.photoTilesData.value?.lastIndex ?: kotlin.run {
                   Logger.warn("photoTilesLiveData is null when add photos")
                   0
               }
               (photoTilesRepository.photoTilesData.value)?.addAll(photoTilesRepository.createPhotoTiles(it, project))
               photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.ADD_PHOTO_TILE_COMPLETED,
                  prevLastIndex, photoTilesRepository.photoTilesData.value?.lastIndex )
           }
        }
    }

    fun onEditorModeChanged(isEditing: Boolean) {

    }

    /**
     * Falls back to a minimum of 1 page when no product size or minimum is set.
     */
    override fun getMinimumPage() = project.printboxProject.productFamily.selectedProductSize?.minimumPage ?: 1

    /**
     * Throws NullPointerException while the tile list is unset, so call it only after tiles are
     * loaded.
     */
    fun getPhotoTileCount() = photoTilesRepository.photoTilesData.value?.size!!

    override fun getSpine(): Spine? = null

    override fun getImageComponentSize(imageComponent: ImageComponent): Pair<Float, Float>? =  null

    override fun getPhotoCount() = photoTilesRepository.getCurrentPhotoTiles()?.countPhotos() ?: 0

    /**
     * Adds the frame on both sides of the shorter workspace side; thickness 5 with width 200 and
     * height 300 gives 210.
     */
    fun computeRequiredWidth(frameThickness: Float): Float {
        val photoTilesLength = widthValue.coerceAtMost(heightValue)

        return (frameThickness * 2) + photoTilesLength
    }


    /**
     * Requires themeJson to be non-null and works on a deep copy, so later edits to the template
     * slide leave the project's theme unchanged. The first slide becomes the template used when
     * saving. tileCount becomes the largest number of image components on any slide, and it is
     * never lowered below a value the repository already holds.
     */
    fun applyTheme() {
        val theme = project.printboxProject.themeJson!!.deepCopy()
        photoTilesRepository.slide = theme.slides.first().deepCopy()
        theme.slides.forEach { slide ->
            val count = slide.components.count {
                it is ImageComponent
            }
            photoTilesRepository.tileCount =  if(count > photoTilesRepository.tileCount)
                count
            else
                photoTilesRepository.tileCount
        }

        photoTilesRepository.frameColors = project.printboxProject.productFamily.selectedProductSize?.frameColors ?: emptyList()

        // Goes through updateFrameColor, so the stored color also sets the repository label and
        // emits the frame color state.
        val frameColor = project.printboxProject.productFamily.selectedProductSize?.attributeValues?.get("frame_colors")
        if(frameColor != null) {
            updateFrameColor(frameColor)
        } else {
            Logger.warn("Failed to retrieve Frame Color from productSize attributeValue")
        }

        val framThickness = project.printboxProject.productFamily.selectedProductSize?.getframeThickness() ?: kotlin.run {
            Logger.warn("FrameThickness is null")
            0f
        }

        val frameRebate = project.printboxProject.productFamily.selectedProductSize?.getframeRebate() ?: kotlin.run {
            Logger.warn("FrameRebate is null")
            0f
        }

            computeRequiredWidth(framThickness)
    }

    /**
     * Only a found project reaches the repository and onProjectLoaded; an unknown id just updates
     * projectId.
     */
    override fun loadProject(projectId: String) {
        this.projectId = projectId
        val project = projectRepository.getProject(projectId)
        project?.let {
            photoTilesRepository.project = it
            onProjectLoaded(it)
        }
    }

    /**
     * Builds one tile per saved slide, keeping its components and its index as position, then
     * replaces the tile list; without a project save nothing changes.
     */
    fun loadPhotoTiles() {
        val slides = project.printboxProject.projectSave ?: return
        val photoTiles = ArrayList<PhotoTile>()
        slides.slides.forEachIndexed { index, slide ->
            photoTiles.add(PhotoTile(slide.components, position = index))
        }

        photoTilesRepository.photoTilesData.value = photoTiles
    }

    override fun onPageChanged() {

    }


    /**
     * In the background, converts the tiles to slides using the template slide set by applyTheme
     * and replaces the save's slides; without a save or a tile list, the save is left as it was.
     */
    override fun saveProject() {
        runInBackground {
            val save = project.printboxProject.projectSave
            save?.let {
                val slides = photoTilesRepository.photoTilesData.value?.parsePhotoTilesToSlide(photoTilesRepository.slide)
                slides?.let {
                    save.slides = it
                }
            }


        }
    }


    /**
     * Does nothing while the tile list is null.
     */
    fun notifyTilesChanged() {
        photoTilesRepository.photoTilesData.value?.let {
            notifyTiles(it)
        }
    }

    override fun onUploadFinished(uploadQueueItem: UploadQueueItem) = Unit


    /**
     * A match announces the previously matched tile, and the last match is announced after the
     * loop; with matches in tiles 1 and 4 the states go out for 1, then 4. When nothing matches,
     * idx stays null and no state is sent.
     */
    override fun onDownloadFinished(downloadQueueItem: DownloadQueueItem) {
        var idx:Int? = null
        project.run {
            val itemId = downloadQueueItem.itemId

            // Every tile is scanned, and in each tile only the first component with the downloaded
            // photoId is updated. If several tiles match, the slide of every matching tile is
            // announced.
            photoTilesRepository
                    .getCurrentPhotoTiles()
                    ?.forEach { photoTile ->
                        photoTile
                                .imageTypeComponents
                                .find { component ->
                                    component.photoId == itemId
                                }
                                ?.let { component ->
                                    component.updateImageComponentWithDownloadQueueItemData(downloadQueueItem, this@run)
                                    idx?.let { prev ->
                                        photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_SINGLE_SLIDES, prev)
                                    }
                                    // The index is looked up again in the current list rather than
                                    // counted inside the loop.
                                    idx = photoTilesRepository.getCurrentPhotoTiles()?.indexOf(photoTile)
                                }
                    }

            idx?.let {
                photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_SINGLE_SLIDES, it)
            }

        }
    }

    /** The whole tile list changed: the editor shows it again. */
    private fun notifyTiles(photoTiles: List<PhotoTile>) =
        photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_ALL_SLIDES, photoTiles = photoTiles)

    /**
     * Writes the color into the product size's attribute map only when the map exists, but sets
     * the repository label and emits the frame color state either way.
     */
    fun updateFrameColor(frameColor: String)
    {
      val attributeValues = project.printboxProject.productFamily.selectedProductSize?.attributeValues
      if (attributeValues != null) {
          attributeValues["frame_colors"] = frameColor
      } else {
          Logger.warn("Failed to update frame_colors, attribute not found")
      }
        photoTilesRepository.label = frameColor
        photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_PHOTO_TILE_FRAME_COLOR_COMPLETED)
    }
}

/** The tiles of the editor are the mutable lists that createPhotoTiles and loadPhotoTiles post. */
private fun List<PhotoTile>.addAll(tiles: List<PhotoTile>) = (this as MutableList<PhotoTile>).addAll(tiles)
