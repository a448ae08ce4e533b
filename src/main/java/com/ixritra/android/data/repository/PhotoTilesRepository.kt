/*
 * Holds the working state of a tile editor: the template slide, the project, workspace measures,
 * selections, a LiveData list of tiles and a LiveData of transaction states. createPhotoTiles
 * builds one tile per photo from the template slide's components and numbers each after the tiles
 * already in photoTilesData, but it does not post the new tiles itself. updateTransactionState
 * writes a payload onto an enum constant and posts that constant. slide is lateinit and must be
 * set before createPhotoTiles runs.
 */
package com.ixritra.android.data.repository

import android.content.Context
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.FrameColor
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.setPhoto
import androidx.lifecycle.MutableLiveData

class PhotoTilesRepository(context: Context) {

    /**
     * Each constant is one shared instance, so any payload written on it stays there between posts
     * and is seen by every observer that holds it.
     */
    enum class PhotoTilesTransactionState(
        var oldPosition: Int = 0,
        var newPosition: Int = 0,
        var photos: List<Photo>? = null,
        var photoTiles: List<PhotoTile>? = null,
        var batchedPhotoTiles: Map<Int, PhotoTile>? = null
    ) {
        // The photos picked in the slide editor, handed back to the tiles' editor.
        UPDATE_SELECTION_STATES,
        DEFAULT_SLIDE_STATE,
        ADD_PHOTO_TILE_COMPLETED,
        DELETE_PHOTO_TILE_COMPLETED,
        UPDATE_PHOTO_TILE_COMPLETED,
        UPDATE_PHOTO_TILE_FRAME_COLOR_COMPLETED,
        ADD_IMAGES_TO_SLIDES_COMPLETED,
        UPDATE_COMPONENT_PHOTO_COMPLETED,
        DELETE_IMAGES_FROM_SLIDES_COMPLETED,
        UPDATE_ALL_SLIDES,
        UPDATE_BATCHED_SLIDES,
        UPDATE_SINGLE_SLIDES
    }

    lateinit var label: String
    lateinit var project: Project
    lateinit var slide: Slide
    var transactionStates = MutableLiveData<PhotoTilesTransactionState>()
    var photoTilesData = MutableLiveData<List<PhotoTile>>()
    var frameColors: List<FrameColor> = emptyList()
    var selectedPhotos = mutableSetOf<Photo>()
    var downloadQueue = mutableSetOf<DownloadQueueItem>()
    var selectedPositions = mutableSetOf<Int>()
    var aspectRatio = 0.0f
    var workspaceHeight = 0.0f
    var workspaceWidth = 0.0f
    var tileCount = 0
    var zoomLevel = 0.0f

    fun createPhotoTiles(
        photos: List<Photo>,
        project: Project
    ): List<PhotoTile> {
        val tiles = mutableListOf<PhotoTile>()
        // New tiles are numbered after the tiles already present
        var count = getPhotoTiles()?.size?.let { it + 0 } ?: 0

        // Positions follow on from the current list: with 3 tiles held and 2 photos, the new tiles
        // get positions 3 and 4, and with no list posted they start at 0.
        photos.forEach { photo ->
            val tile = slide.deepCopy().components.let { components ->
                PhotoTile(
                    components,
                    position = count++
                )
            }

            // Every image component of the tile gets the same photo, and a null
            // project.printboxProject.json makes the !! throw NullPointerException.
            tile.imageTypeComponents.forEach {
                it.setPhoto(
                    photo,
                    project.editorType,
                    project.printboxProject.json!!
                )
            }

            tiles.add(tile)
        }

        return tiles
    }

    fun getPhotoTiles(): List<PhotoTile>? {
        return photoTilesData.value
    }

    /** The tiles being edited, as the editor shows them. */
    fun getCurrentPhotoTiles(): List<PhotoTile>? = getPhotoTiles()

    fun getPhotoTile(position: Int): PhotoTile? {
        // Gives null only when no list has been posted; a position outside the list throws
        // IndexOutOfBoundsException.
        return photoTilesData.value?.get(position)
    }

    fun updateTransactionState(
        state: PhotoTilesTransactionState,
        oldPosition: Int? = null,
        newPosition: Int? = null,
        photos: List<Photo>? = null,
        photoTiles: List<PhotoTile>? = null,
        batchedPhotoTiles: Map<Int, PhotoTile>? = null
    ) {
        // Only non-null arguments overwrite a field, so a field left out keeps whatever an earlier
        // call wrote on the same constant.
        oldPosition?.let { state.oldPosition = it }
        newPosition?.let { state.newPosition = it }
        photos?.let { state.photos = it }
        photoTiles?.let { state.photoTiles = it }
        batchedPhotoTiles?.let { state.batchedPhotoTiles = it }

        // LiveData.setValue must be called on the main thread, and observers receive the constant
        // itself.
        transactionStates.value = state
    }

}
