/*
 * Deselects photos from the list the repository returns for fullDate, keeping those whose added
 * date, converted to millis by PhotoPickerDates and turned to a string, equals date. Each flag is
 * cleared at once, its LiveData update and the date header's unchecked state are posted to the
 * main looper, and the bottom bar is refreshed. A null photo list does nothing.
 */
package com.ixritra.android.module.photopicker

import app.photopicker.action.PhotoAlbumState
import android.os.Handler
import android.os.Looper
import app.support.PhotoPickerDates
import com.ixritra.android.data.repository.PhonePhotoRepository
import java.util.Date

fun PhotoPickerViewModel.deselectAllOnDateBody(fullDate: String, date: String) {
    phonePhotoRepository.getPhotosOnDate(fullDate)?.let { photos ->
        photos.filter {
            PhotoPickerDates.parseDateToMillis(Date(it.photoDateAdded)).toString() == date
        }.also { filteredPhotos ->
            filteredPhotos.forEach { photo ->
                photo.isSelected = false
                photo.isSelectedLiveData.also { liveData ->
                    Handler(Looper.getMainLooper()).post {
                        liveData.value = false
                    }
                }
            }
            selectedPhotos.removeAll(filteredPhotos)
            Handler(Looper.getMainLooper()).post {
                // This is posted even when no photo matched, so the date header is unchecked
                // either way.
                albumPhotoEvents.value = PhotoAlbumState.UpdateAlbumDateChecked(
                    date,
                    selectedDateMap,
                    false
                )
            }
            updateBottomBarState()
        }
    }
}

/** The photos of the album that the date headers belong to; null when the album is unknown. */
private fun PhonePhotoRepository.getPhotosOnDate(albumName: String) = getAlbumPhotos(albumName)
