/*
 * The photo tiles live in PhotoTilesRepository as the editing state. reloadSlides builds one
 * PhotoTile per saved slide and keeps the theme's first slide as the template. The edit methods
 * change image components found by id across all tiles, then publish UPDATE_ALL_SLIDES with the
 * whole tile list. saveProject turns the tiles back into slides through that template. Until
 * reloadSlides has filled the repository, tiles() is empty and the edit methods change nothing.
 */
package app.main.core.module.editor.bookeditor.phototiles

import android.app.Application
import android.content.Intent
import app.core.common.editor.ComponentHolder
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.convertToPhonePhoto
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.parsePhotoTilesToSlide
import com.ixritra.android.data.model.setPhoto
import com.ixritra.android.data.model.updateEditedPhoto
import com.ixritra.android.data.model.updateImageRectAndRotation
import com.ixritra.android.data.repository.PhotoTilesRepository
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorViewModel
import com.ixritra.android.shared.SlideHelper

/**
 * The photo tiles' slide editor: one tile a page, seen large. The tiles are the project's saved
 * slides; a photo taken out of a tile goes to the project's photo tray.
 */
class PhotoTilesSlideEditorViewModel(application: Application) : BaseSlideEditorViewModel(application) {

    override lateinit var slideHelper: SlideHelper
    lateinit var photoTilesRepository: PhotoTilesRepository

    init {
        // Injection runs in init, so slideHelper and photoTilesRepository are set before any
        // method reads them.
        ComponentHolder.getEditorComponent(application).inject(this)
    }

    /** Loads the project of [projectId] and makes a tile of each of its saved slides. */
    override fun reloadSlides() {
        projectId?.let { loadProject(it) }
        val project = getProject()
        photoTilesRepository.project = project
        // The template is deep-copied so that editing the tiles does not change the theme. With no
        // theme slide, the repository keeps whatever slide it already held.
        project.printboxProject.themeJson?.slides?.firstOrNull()?.let { photoTilesRepository.slide = it.deepCopy() }
        val slides = project.printboxProject.projectSave?.slides.orEmpty()
        slideHelper.slides = slides.toMutableList()
        // Each tile records its slide's index as its position; for example, three saved slides
        // become tiles at positions 0, 1 and 2.
        photoTilesRepository.photoTilesData.value = slides.mapIndexed { index, slide -> PhotoTile(slide.components, position = index) }
        photoTrayHolder.setPhotos(project.photoTray)
    }

    private fun tiles(): List<PhotoTile> = photoTilesRepository.getPhotoTiles().orEmpty()

    fun getPhotoTile(position: Int): PhotoTile? = tiles().getOrNull(position)

    /** Empties the tile's component that holds [imageComponent]'s photo. */
    fun removePhotoFromComponent(imageComponent: ImageComponent) {
        tiles().forEach { tile ->
            tile.imageTypeComponents.filter { it.id == imageComponent.id }.forEach {
                // Matching is by component id across every tile, so components of the same id in
                // two tiles are both emptied.
                it.photo = null
                it.photoId = ""
            }
        }
        // The state carries the whole tile list, not only the changed tile.
        photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_ALL_SLIDES, photoTiles = tiles())
    }

    override fun replacePhotoInComponent(photo: Photo, componentId: String) {
        val project = getProject()
        tiles().forEach { tile ->
            tile.imageTypeComponents.filter { it.id == componentId }.forEach {
                // The project's json is asserted non-null, so this throws a NullPointerException
                // when it is absent.
                it.setPhoto(photo, project.editorType, project.printboxProject.json!!)
            }
        }
        photoTilesRepository.updateTransactionState(PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_ALL_SLIDES, photoTiles = tiles())
    }

    override fun updateSlideAt(position: Int, slide: Slide?) {
        // A null slide, or a position past the last tile, changes nothing.
        slide?.let { tiles().getOrNull(position)?.components = it.components }
    }

    override fun swapPhotos(sourceComponentId: String, targetComponentId: String, sourcePhoto: Photo, targetPhoto: Photo) {
        // A swap is two replacements: the source slot gets the target's photo, then the target
        // slot gets the source's. Each replacement publishes UPDATE_ALL_SLIDES, so a swap
        // publishes twice.
        replacePhotoInComponent(targetPhoto, sourceComponentId)
        replacePhotoInComponent(sourcePhoto, targetComponentId)
    }

    override fun movePhoto(sourceComponentId: String, targetComponentId: String, photo: Photo) = Unit

    /** The image editor's crop of the tapped photo of the current tile. */
    override fun onIntentReceived(data: Intent) {
        // A missing tile at slidePosition, or no component at componentIndex, ends the call with
        // no change; so does a component without a photo.
        val component = getPhotoTile(slidePosition)?.imageTypeComponents?.getOrNull(componentIndex) ?: return
        val photo = component.photo ?: return
        component.photo = updateEditedPhoto(photo.convertToPhonePhoto(), data, editedPhotoDirectory)
        updateImageRectAndRotation(component, data, getProject().editorType)
    }

    /** The tiles go back into the project's save as its slides. */
    override fun saveProject() {
        updateProjectSave {
            // With no project save, the safe call skips the assignment.
            getProject().printboxProject.projectSave?.slides = tiles().parsePhotoTilesToSlide(photoTilesRepository.slide)
        }
    }
}
