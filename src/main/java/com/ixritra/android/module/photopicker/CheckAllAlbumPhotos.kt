package com.ixritra.android.module.photopicker

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.checkForPhotoSupport
import logging.Logger

internal fun PhotoPickerViewModel.checkAllAlbumPhotos(albumName: String) {
    //check if all the photos are being processed
    val photos = phonePhotoRepository.findAlbumByName(albumName)?.photos
    // Each photo's file is read once for whether it can be used: one that can't shows greyed out and can't be picked.
    photos?.forEach { it.checkForPhotoSupport() }
    val result = if (photos != null) {
        // A photo whose isImageSupported() is still null counts as unprocessed, so the album
        // reports Failure.
        if (photos.any { it.isImageSupported == null }) {
            ApiResult.Failure("false")
        } else {
            Logger.debug("Reload album photos already processed")
            ApiResult.Success(photos)
        }
    } else {
        // An album that is not found reports Success with null photos.
        ApiResult.Success(null)
    }

    handleAlbumPhotosLoaded(albumName, result)
}
