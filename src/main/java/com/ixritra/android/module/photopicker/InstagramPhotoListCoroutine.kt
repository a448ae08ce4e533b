/*
 * Fetches the next page of Instagram media using the shared instagramPagingState and its cursor,
 * and turns the result into events on several LiveData streams. Nothing happens once the paging
 * state reports its last page. Otherwise a Started event is posted, getUserMedia runs with the
 * current selection, and the Success pair or the Failure error code picks which photo, message or
 * error events go out. A Finished event follows each result handled without an exception. A
 * RuntimeException is recorded with CrashReporter and shown as an error.
 */
package com.ixritra.android.module.photopicker

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Photo
import java.util.ArrayList
import kotlin.Pair
import crash.CrashReporter
import events.InstagramErrorEvent
import events.InstagramLoadingEvent
import events.InstagramPhotoEvent
import events.MessageEvent

internal suspend fun PhotoPickerViewModel.instagramPhotoListCoroutine() {
    try {
        val tempPR = instagramPagingState
        val tempAddedPhotos = selectedPhotos
        // Returning here posts neither Started nor Finished.
        if (tempPR.isLastPage) return

        Handler(Looper.getMainLooper()).post { instagramLoadingEvents.value = InstagramLoadingEvent.Started }
        val application = getApplication<Application>()
        // The paging state's cursor selects the page, and the current selection is passed along
        // with it.
        val result = tempPR.getUserMedia(application, tempPR.cursor, tempAddedPhotos)
        when(result) {
            is ApiResult.Success -> {
                val pair = result.data as Pair<*, *>?
                when(pair?.first as Int?) {
                    // For 2, a non-empty list is posted as PhotosLoaded, while an empty or null
                    // second element posts NoMoreResults.
                    2 -> {
                        val collectionPhotos = pair?.second as Collection<*>?
                        if (!collectionPhotos.isNullOrEmpty()) {
                            val emptyList = pair?.second as ArrayList<Photo>
                            Handler(Looper.getMainLooper()).post { instagramPhotoEvents.value = InstagramPhotoEvent.PhotosLoaded(emptyList) }
                        } else {
                            // no photos returned: signal that there are no more results
                            Handler(Looper.getMainLooper()).post { instagramLoadingEvents.value = InstagramLoadingEvent.NoMoreResults }
                        }
                    }
                    // For 4, a non-empty list is posted as MorePhotosLoaded, and an empty or null
                    // one posts nothing.
                    4 -> {
                        val collectionPhotoList = pair?.second as Collection<*>?
                        if (!collectionPhotoList.isNullOrEmpty()) {
                            val photoList = pair?.second as ArrayList<Photo>
                            Handler(Looper.getMainLooper()).post { instagramPhotoEvents.value = InstagramPhotoEvent.MorePhotosLoaded(photoList) }
                        }
                    }
                }
            }
            is ApiResult.Failure -> {
                // Error codes other than 1, 123 and 222 post no event of their own.
                when(result.errorCode) {
                    1 -> {
                        Handler(Looper.getMainLooper()).post { instagramLoadingEvents.value = InstagramLoadingEvent.Failed }
                        Handler(Looper.getMainLooper()).post { messageEvents.value = MessageEvent.ShowMessage(result.errors) }
                    }
                    123 -> {
                        Handler(Looper.getMainLooper()).post { instagramPhotoEvents.value = InstagramPhotoEvent.LoadError(result.errors) }
                    }
                    222 -> {
                        Handler(Looper.getMainLooper()).post { instagramErrorEvents.value = InstagramErrorEvent.ShowError }
                    }
                }
            }
            ApiResult.Loading -> {}
        }
        // Posted after the branch events from the same code path, so the main-thread queue
        // delivers Finished last for this page.
        Handler(Looper.getMainLooper()).post { instagramLoadingEvents.value = InstagramLoadingEvent.Finished }
    } catch(e: RuntimeException){
        CrashReporter.getInstance().recordException(e)
        Handler(Looper.getMainLooper()).post { instagramErrorEvents.value = InstagramErrorEvent.ShowError }
    }
}
