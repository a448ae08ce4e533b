/*
 * Acts as the per-photo sink of a photo flow. Each phone photo is first checked against free
 * storage, and space is reclaimed under the view model's processing mutex if needed. The
 * collection is cancelled when there is still too little room. Otherwise the selected photos are
 * stored under a key that is written back and reused, and the photo is cached under that key.
 */
package com.ixritra.android.module.photopicker

import app.photopicker.action.PhotoPickerEffect
import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.util.DeviceUtil
import extensions.context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

class PhotoPickerViewModelCollector(private val viewModel: PhotoPickerViewModel) :
    FlowCollector<Photo> {

    override suspend fun emit(photo: Photo) {
        // Other Photo types are skipped without any storage work.
        if (photo !is PhonePhoto) {
            return
        }

        val totalSize = viewModel.calculateTotalPhotoSize()
        if (!DeviceUtil.hasFreeStorage(totalSize)) {
            viewModel.processingMutex.lock()
            try {
                viewModel.removePhotoFromDevice()
            } finally {
                if (viewModel.processingMutex.isLocked) {
                    viewModel.processingMutex.unlock()
                }
            }
        }

        // This second check uses the same totalSize, not a recomputed one.
        if (!DeviceUtil.hasFreeStorage(totalSize)) {
            Handler(Looper.getMainLooper()).post {
                viewModel.progressEvents.value = PhotoPickerEffect.ClearSelection
            }
            // Processing stops here (the picker stays open, the user told why), and no lock is left held
            throw CancellationException("Not enough free storage for the selected photos")
        }

        viewModel.selectedPhotosKey = viewModel.storeSelectedPhotos(viewModel.selectedPhotosKey)

        viewModel.selectedPhotosKey?.let { key ->
            viewModel.selectedPhotosRepository.cachePhonePhoto(viewModel.context, photo, key)
        }
    }
}
