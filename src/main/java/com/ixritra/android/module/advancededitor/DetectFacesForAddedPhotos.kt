/*
 * Hands newly added photos to the face detector repository for processing.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.Photo

internal suspend fun EditorViewModel.detectFacesForAddedPhotos(photos: List<Photo>) {
    faceDetectorRepository.addPhotosToProcess(photos)
}
