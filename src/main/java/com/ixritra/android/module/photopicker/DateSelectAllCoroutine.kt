/*
 * Selects, up to the remaining selection slots, the not-yet-selected photos of an album whose
 * added date matches a date header, then mirrors the change to the UI. Matches collect in a
 * temporary list and are flagged selected, with their LiveData set on the main thread. They are
 * then appended to the shared selectedPhotos list, and an album event marks the date checked. The
 * bottom bar is refreshed last, even when nothing was added.
 */
package com.ixritra.android.module.photopicker

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.repository.PhonePhotoRepository
import app.support.PhotoPickerDates
import app.photopicker.action.PhotoAlbumState as AlbumPhotoEvent
import java.util.ArrayList
import java.util.Date

internal suspend fun PhotoPickerViewModel.dateSelectAllCoroutine(dateAdded: String, dateText: String) {
    val photos = this.getPhonePhotoRepository().getPhotosForDate(dateAdded)
    photos?.let { photos ->
        if (getRemainingSlots() <= 0) return//not free space

        val tempSelectedPhotos = ArrayList<PhonePhoto>()
        photos.forEach { photo ->
            val strDate = PhotoPickerDates.parseDateToMillis(Date(photo.photoDateAdded)).toString()
            // Each photo's added time is converted to millis by PhotoPickerDates and compared as a
            // string, so dateText must be in that same millisecond form.
            if (strDate == dateText) {
                // The size check caps the batch: with 3 free slots and 5 matching unselected
                // photos, only the first 3 are taken.
                if(!selectedPhotos.contains(photo) && tempSelectedPhotos.size < getRemainingSlots()) {
                    tempSelectedPhotos.add(photo)
                }
            }
        }

        for (tempSelectedPhoto in tempSelectedPhotos) {
            tempSelectedPhoto.isSelected = true
            val selectedLiveData = tempSelectedPhoto.isSelectedLiveData
            val isSelected = tempSelectedPhoto.isSelected
            // The values are captured before posting, so each posted update sets that photo's
            // LiveData on the main thread.
            Handler(Looper.getMainLooper()).post { selectedLiveData.setValue(isSelected) }
        }

        val hasSelectedAll = selectedPhotos.containsAll(tempSelectedPhotos)
        // The batch holds only photos missing from selectedPhotos, so this branch runs when the
        // batch is non-empty, or when both lists are empty.
        if(!hasSelectedAll || selectedPhotos.isEmpty()) {
            selectedPhotos.addAll(tempSelectedPhotos)

            val albumDate = AlbumPhotoEvent.UpdateAlbumDateChecked(dateText, selectedDateMap, true)//change all the date
            Handler(Looper.getMainLooper()).post { albumPhotoEvents.setValue(albumDate) }
        }
        updateBottomBarState()
    }
}

/** The photos of the album that the date headers belong to; null when the album is unknown. */
private fun PhonePhotoRepository.getPhotosForDate(albumName: String) = getAlbumPhotos(albumName)
