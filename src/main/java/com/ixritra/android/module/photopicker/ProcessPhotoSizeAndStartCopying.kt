/*
 * Measures every selected photo that has no recorded size, in parallel with removing unused
 * photos, and then hands the summed size to the copy step.
 */
package com.ixritra.android.module.photopicker

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal suspend fun PhotoPickerViewModel.processPhotoSizeAndStartCopying() {
    coroutineScope {
        val processUnusedPhotos = launch {
            removeUnusedPhotos()
        }

        // process selected photo
        val remainingPhotos = selectedPhotos.filter { processedPhotoSizes[it] == null }
        if (remainingPhotos.isNotEmpty()) {
            val photoSizeJobs = remainingPhotos.map { photo ->
                launch { processPhotoSize(photo) }
            }

            photoSizeJobs.joinAll()
        }

        // The join makes sure removal has finished before the total is computed.
        processUnusedPhotos.join()

        val totalSize = calculateTotalPhotoSize()
        copyPhonePhotosAndProceedToBookEditor(totalSize)
    }
}
