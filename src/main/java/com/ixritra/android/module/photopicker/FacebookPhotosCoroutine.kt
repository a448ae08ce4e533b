/*
 * Loads Facebook photos for an access token through the repository and forwards the outcome to
 * LiveData on the main thread. A loading indicator is shown before the call and hidden in each
 * result branch. On success, a non-null list is published as a LoadPhotoList event, posted before
 * the HideLoading event.
 */
package com.ixritra.android.module.photopicker

import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Photo
import app.photopicker.action.FacebookPhotoEvent
import app.photopicker.action.PhotoPickerEffect
import com.ixritra.android.data.model.facebook.FacebookPhoto
import java.util.ArrayList

internal suspend fun PhotoPickerViewModel.facebookPhotosCoroutine(accessToken: AccessToken?, photos: ArrayList<Photo>) {
    Handler(Looper.getMainLooper()).post { progressEvents.value = PhotoPickerEffect.ShowLoading }
    val result = getFacebookPhotosRepository().getFacebookPhotos(accessToken, photos)
    when(result) {
        ApiResult.Loading -> Handler(Looper.getMainLooper()).post { progressEvents.value = PhotoPickerEffect.HideLoading }
        is ApiResult.Success -> {
            val temp = result.data as ArrayList<Photo>?
            if (temp != null) {
                // The cast to ArrayList<FacebookPhoto> is unchecked, so element types are not
                // verified here.
                Handler(Looper.getMainLooper()).post { photoViewEvents.value = @Suppress("UNCHECKED_CAST") FacebookPhotoEvent.LoadPhotoList(temp as ArrayList<FacebookPhoto>) }
            }
            Handler(Looper.getMainLooper()).post { progressEvents.value = PhotoPickerEffect.HideLoading }
        }
        is ApiResult.Failure -> Handler(Looper.getMainLooper()).post { progressEvents.value = PhotoPickerEffect.HideLoading }
    }
}
