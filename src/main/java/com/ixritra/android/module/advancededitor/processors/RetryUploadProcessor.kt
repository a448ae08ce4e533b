/*
 * Finds editor photos whose upload queue entries are marked unable to upload, flags their image
 * components as failed, and records each photo id with its slide position. The scan runs in an IO
 * coroutine, while slide resets and banner changes are posted to the main looper. This class never
 * clears the recorded map, so ids from earlier calls stay. reuploadPositions and the banner count
 * are both derived from that map.
 */
package com.ixritra.android.module.advancededitor.processors

import android.os.Handler
import android.os.Looper
import app.editor.state.EditorEffect as EditorAction
import app.editor.state.SlideListAction
import com.ixritra.android.module.advancededitor.EditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.ixritra.android.data.model.QueueItem

class RetryUploadProcessor(
    val editorViewModel: EditorViewModel
) {

    /**
     * Maps photo id to slide position; every access here synchronizes on the map itself.
     */
    val photosThatRequireReupload = HashMap<String, Int>()
    val photosAttempted = HashMap<String, Int>()
    /**
     * Sorted distinct slide positions, e.g. values {a:3, b:1, c:3} give [1, 3].
     */
    var reuploadPositions = emptyList<Int>()
    var retryCount = 0

    fun updateUnableToUploadPhoto() {
        CoroutineScope(Dispatchers.IO).launch {
            // Item ids of the project's queue entries that are in STATUS_UNABLE_TO_UPLOAD
            val projectId = editorViewModel.project.id
            val recentQueue = if (projectId != null) {
                editorViewModel.queueRepository.getBatchedQueue(projectId)?.queueItems
                    ?.filter { it.status == QueueItem.STATUS_UNABLE_TO_UPLOAD }
                    ?.mapNotNull { it.itemId }
                    ?: emptyList()
            } else {
                emptyList()
            }
            if (recentQueue.isNotEmpty()) {
                val editorSlides = editorViewModel.editorDataRepository.slides

                editorSlides.forEach { editorSlide ->
                    editorSlide.imageTypeComponents.forEach { imageTypeComponent ->
                        val photo = imageTypeComponent.photo

                        // A queue item's itemId must equal the photo id for the photo to be
                        // flagged.
                        if (photo != null && recentQueue.contains(photo.id)) {
                            photo.id?.let { synchronized(photosThatRequireReupload) { photosThatRequireReupload[it] = editorSlide.position } }
                            imageTypeComponent.isUploadFail = true
                        }
                    }
                }

                Handler(Looper.getMainLooper()).post {
                    editorViewModel.fontsEvents.value = SlideListAction.ResetSlidesAction
                }
            }

            // Recomputed even when the queue had no failures, because ids from earlier calls
            // remain in the map.
            reuploadPositions = synchronized(photosThatRequireReupload) { photosThatRequireReupload.values.distinct().sorted() }
            editorViewModel.updateButtonState()

            if (reuploadPositions.isNotEmpty()) {
                // Counts failed photos, not slides: the example above gives 3 while
                // reuploadPositions holds 2.
                val banner = EditorAction.ShowPhotoUploadFailBanner(synchronized(photosThatRequireReupload) { photosThatRequireReupload.values.size })
                Handler(Looper.getMainLooper()).post {
                    editorViewModel.dialogState.value = banner
                }
            } else if (editorViewModel.isSimpleMode()) {
                Handler(Looper.getMainLooper()).post {
                    editorViewModel.dialogState.value = EditorAction.HideBanner
                }
            }

            retryCount = 0
        }
    }

    fun updateUnableToUploadPhotos() = updateUnableToUploadPhoto()

    /**
     * True when both maps hold the same number of ids; photosAttempted is not written in this
     * class.
     */
    fun allPhotosRequireReupload() = photosAttempted.keys.size == photosThatRequireReupload.keys.size

}
