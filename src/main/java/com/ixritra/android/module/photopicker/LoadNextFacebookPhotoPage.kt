/*
 * Fetches the next Facebook photo page, posting ControllerEvent.Close to photoCountEvents before
 * the request and ControllerEvent.Open after it on every result, so the count control stays closed
 * while the fetch runs.
 */
package com.ixritra.android.module.photopicker

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Photo
import app.photopicker.action.ControllerEvent
import app.photopicker.action.FacebookPhotoEvent

internal suspend fun PhotoPickerViewModel.loadNextFacebookPhotoPage(photos: ArrayList<Photo>) {
    Handler(Looper.getMainLooper()).post { photoCountEvents.value = ControllerEvent.Close }
    // the repository appends the next page to the given list
    val result = facebookPhotosRepository.nextFacebookPhotoList(photos)
    when (result) {
        is ApiResult.Success -> {
            // A Success with null data posts no list update but still reopens the control.
            if (result.data != null) {
                val event = FacebookPhotoEvent.UpdatePhotoList(result.data)
                // Main-looper posts run in the order they were queued, so this list update arrives
                // before the Open below.
                Handler(Looper.getMainLooper()).post { photoViewEvents.value = event }
            }
            Handler(Looper.getMainLooper()).post { photoCountEvents.value = ControllerEvent.Open }
        }
        is ApiResult.Failure ->     Handler(Looper.getMainLooper()).post { photoCountEvents.value = ControllerEvent.Open }
        ApiResult.Loading ->     Handler(Looper.getMainLooper()).post { photoCountEvents.value = ControllerEvent.Open }
    }
}
