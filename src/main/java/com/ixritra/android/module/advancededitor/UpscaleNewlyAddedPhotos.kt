package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.Photo

suspend fun upscaleNewlyAddedPhotos(model: EditorViewModel, newlyAddedPhotos: List<Photo>) {
    val pendingEvents = model.editorEventHandler.pendingEvents()
    // Throws before requeueing if the project has no id yet.
    val projectId = model.project.id!!
    model.picsartProcessor.requeueMatchingPhotos(newlyAddedPhotos, projectId, pendingEvents)
}
