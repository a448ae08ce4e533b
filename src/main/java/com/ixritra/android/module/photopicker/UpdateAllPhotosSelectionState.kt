/*
 * Toggles a whole album. The repository first marks album photos within the remaining slots. Then
 * either the supported, not yet selected photos are added to selectedPhotos up to the slot count,
 * or all album photos are removed from it. Per-date checkbox events are posted to the main thread,
 * and the bottom bar is refreshed last.
 */
package com.ixritra.android.module.photopicker

import android.os.Handler
import android.os.Looper
import app.photopicker.action.PhotoAlbumState
import app.support.PhotoPickerDates
import com.ixritra.android.data.model.PhonePhoto
import java.util.Date

internal suspend fun PhotoPickerViewModel.updateAllPhotosSelectionState(albumName: String) {
    // Don't select more photos than remaining space
    phonePhotoRepository.updateSelectionStateForAlbumPhotos(albumName, getRemainingSlots())

    // A null result skips both branches, so only the bottom bar refresh runs.
    val localPhotos = phonePhotoRepository.getAlbumPhotos(albumName)

    localPhotos?.let {
        // The else branch runs when no album photo is selected after the update, or when no slots
        // remain.
        if (it.any { phone -> phone.isSelected } && getRemainingSlots() > 0) {
            // Separate logic for tracking, especially for slot limits
            val selectedPhotosByAlbum = selectedPhotos
                .filter { photo ->
                    when (photo) {
                        is PhonePhoto -> photo.photoAlbum?.get()?.name == albumName
                        else -> false
                    }
                }

            // With nothing selected anywhere, the full maximum applies; otherwise the current
            // remaining slot count applies.
            val slotsAvailable = if (selectedPhotosByAlbum.isEmpty() && selectedPhotos.isEmpty()) {
                getMaxPhotoCount()
            } else {
                getRemainingSlots()
            }

            // Select all supported photos
            val photosToSelect = it.filter { photo -> photo.isImageSupported == true }

            // Example: 10 supported photos, 3 of them already selected from this album, and 4
            // slots give 7 candidates, and the first 4 are kept.
            val totalPhotosAfterSelection = (photosToSelect - selectedPhotosByAlbum.toSet()).take(slotsAvailable)

            // A set, so each date key (the parseDateToMillis result as a string) is handled once.
            val matchingDates = mutableSetOf<String>()

            totalPhotosAfterSelection.forEach { photo ->
                when (photo) {
                    is PhonePhoto -> {
                        val formattedDatePhoto = photo.photoDateAdded.let { date ->
                            PhotoPickerDates.run { parseDateToMillis(Date(date)) }.toString()
                        }

                        matchingDates.add(formattedDatePhoto)
                    }
                }
            }

            matchingDates.forEach { date ->
                if (getRemainingSlots() > 0) {
                    val dateItems = it.filter { item ->
                        PhotoPickerDates.run { parseDateToMillis(Date(item.photoDateAdded)) }.toString() == date
                    }
                    // True when at least one photo of that date is unselected, which posts an
                    // unchecked event; when all are selected, the date is posted as checked.
                    val isAllSelected = dateItems.count { item -> item.isSelected } < dateItems.size
                    if (isAllSelected) {
                        // Posted to the main looper, so the value is set later on the main thread
                        // rather than inside this suspend call.
                        Handler(Looper.getMainLooper()).post {
                            albumPhotoEvents.value = PhotoAlbumState.UpdateAlbumDateChecked(
                                date,
                                selectedDateMap,
                                false
                            )
                        }
                    } else if (dateItems.count { item -> item.isSelected } == dateItems.size) {
                        Handler(Looper.getMainLooper()).post {
                            albumPhotoEvents.value =
                                PhotoAlbumState.UpdateAlbumDateChecked(date, selectedDateMap, true)
                        }
                    }
                }
            }

            // Add only the photos that can be selected
            selectedPhotos.addAll(totalPhotosAfterSelection)
        } else {
            // Collect unique formatted dates from photos to update
            val uniqueDates = it.map { date ->
                PhotoPickerDates.run { parseDateToMillis(Date(date.photoDateAdded)) }.toString()
            }.toSet()
            uniqueDates.forEach { formattedDate ->
                Handler(Looper.getMainLooper()).post {
                    albumPhotoEvents.value =
                        PhotoAlbumState.UpdateAlbumDateChecked(formattedDate, selectedDateMap, false)
                }
            }
            selectedPhotos.removeAll(it.toSet())
        }

    }

    updateBottomBarState()
}
