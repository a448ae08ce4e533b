/*
 * Requeues new photos through the processor, passing a copy of its queued photos; throws when the
 * project has no id.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.Photo

suspend fun upscaleNewlyAddedPhotos(model: EditorViewModel, newlyAddedPhotos: List<Photo>) {
    val pendingEvents = ArrayList(model.picsartProcessor.queuedPhotos)
    val projectId = model.project.id!!
    model.picsartProcessor.requeueMatchingPhotos(newlyAddedPhotos.toMutableList(), projectId, pendingEvents)
}
