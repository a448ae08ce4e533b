/*
 * Records an uploaded queue item in the editor data repository, then requeues that item's photo
 * through the processor, all while holding the model's semaphore so overlapping updates run one
 * after another.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.UploadQueueItem
import kotlinx.coroutines.sync.withPermit

suspend fun updateItemWithUploadQueueItem(model: EditorViewModel, uploadQueueItem: UploadQueueItem) {
    model.semaphore.withPermit {
        model.editorDataRepository.onPhotoUploaded(uploadQueueItem)
        val currentPhoto = uploadQueueItem.photo!!
        // Copies the queued photos so the requeue works from a snapshot rather than the live list.
        val pendingEvents = ArrayList(model.picsartProcessor.queuedPhotos)
        val projectId = model.project.id!!
        model.picsartProcessor.requeueMatchingPhotos(mutableListOf(currentPhoto), projectId, pendingEvents)
    }
}

