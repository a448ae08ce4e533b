package com.ixritra.android.module.advancededitor

import android.graphics.Rect
import com.ixritra.android.autocrop.FaceDetectorRepository

internal suspend fun EditorViewModel.startProcessing2() {
    // Suspends for as long as the queue's flow keeps emitting.
    faceDetectorRepository.queue.asFlow().collect { result ->
        when (result) {
            is FaceDetectorRepository.DetectionResult.Success -> {
                editorDataRepository.applyDetectedFaces(result.photoId, result.faces, project)
                photoTray.setFaceDetection(result.photoId, result.faces)
                updateFaceDetectionProgress()
            }
            is FaceDetectorRepository.DetectionResult.Failure -> {
                // A failed detection is recorded as an empty face list, so updateFaceDetectionProgress
                // still runs for that photo.
                val faces = emptyList<Rect>()
                editorDataRepository.applyDetectedFaces(result.photoId, faces, project)
                photoTray.setFaceDetection(result.photoId, faces)
                updateFaceDetectionProgress()
            }
        }
    }
}
