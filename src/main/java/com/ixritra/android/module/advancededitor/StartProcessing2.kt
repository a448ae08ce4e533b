package com.ixritra.android.module.advancededitor

import android.graphics.Rect
import com.ixritra.android.autocrop.FaceDetectorRepository

private suspend fun EditorViewModel.startProcessing2() {
    // Suspends for as long as the queue's flow keeps emitting.
    faceDetectorRepository.queue.asFlow().collect { result ->
        when (result) {
            is FaceDetectorRepository.DetectionResult.Success -> {
                getEditorDataRepository().applyDetectedFaces(result.photoId, result.faces, getProject())
                photoTray.setFaceDetection(result.photoId, result.faces)
                finishAutoCropIfDone()
            }
            is FaceDetectorRepository.DetectionResult.Failure -> {
                // A failed detection is recorded as an empty face list, so finishAutoCropIfDone
                // still runs for that photo.
                val faces = emptyList<Rect>()
                getEditorDataRepository().applyDetectedFaces(result.photoId, faces, getProject())
                photoTray.setFaceDetection(result.photoId, faces)
                finishAutoCropIfDone()
            }
        }
    }
}
