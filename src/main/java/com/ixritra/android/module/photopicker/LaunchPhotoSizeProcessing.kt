/*
 * Launches one coroutine per photo in the given scope to run processPhotoSize, so photos are
 * processed concurrently and the call returns without waiting.
 */
package com.ixritra.android.module.photopicker

import com.ixritra.android.data.model.Photo
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun PhotoPickerViewModel.launchPhotoSizeProcessing(scope: CoroutineScope, photos: List<Photo>) {
    photos.forEach {
        scope.launch {
            Logger.debug("Photos Size ${it.id}")
            this@launchPhotoSizeProcessing.processPhotoSize(it)
        }
    }
}
