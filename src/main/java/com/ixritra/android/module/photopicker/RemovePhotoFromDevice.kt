/*
 * Launches a coroutine in viewModelScope and returns at once. If selectedPhotosKey is set, the
 * coroutine passes the photos, the application context and phonePhotoFileNames to the repository's
 * removal method.
 */
package com.ixritra.android.module.photopicker

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.Photo
import kotlinx.coroutines.launch

internal fun PhotoPickerViewModel.removePhotoFromDevice(photos: List<Photo>) {
    viewModelScope.launch {
        if (selectedPhotosKey != null) {
            // Get application context
            val context = getApplication<Application>()

            // Remove photos from internal directory and fileNames list
            selectedPhotosRepository.removePhotosFromInternalDirectory(photos, context, phonePhotoFileNames)
        }
    }
}
