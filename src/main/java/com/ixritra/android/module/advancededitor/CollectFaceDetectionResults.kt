/*
 * Consumes face detection results from the repository queue and stores each photo's faces in the
 * editor data repository and the photo tray, then refreshes face detection progress.
 */
package com.ixritra.android.module.advancededitor

import android.graphics.Rect
import com.ixritra.android.autocrop.FaceDetectorRepository
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun EditorViewModel.collectFaceDetectionResults() {
    // Collecting suspends for as long as the channel stays open, and receiveAsFlow hands each
    // result to only one collector.
    faceDetectorRepository.queue.receiveAsFlow().collect { result ->
        when (result) {
            is FaceDetectorRepository.DetectionResult.Success -> {
                // The data repository is updated before the tray, with the same photo id and face
                // list.
                editorDataRepository.applyDetectedFaces(result.photoId, result.facesList, project)
                photoTray.updateDetectedFaces(result.photoId, result.facesList)
                updateFaceDetectionProgress()
            }
            is FaceDetectorRepository.DetectionResult.Fail -> {
                // A failed detection is recorded as an empty face list, so updateFaceDetectionProgress
                // still runs for that photo.
                val faces = emptyList<Rect>()
                editorDataRepository.applyDetectedFaces(result.photoId, faces, project)
                photoTray.updateDetectedFaces(result.photoId, faces)
                updateFaceDetectionProgress()
            }
        }
    }
}
