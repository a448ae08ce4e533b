/*
 * Builds one source string per selected photo: the remote base URL for a GooglePhoto, the on-disk
 * path for a PhonePhoto, and an empty string otherwise. The strings are enqueued as a single
 * upload job under a fixed unique work name. The user's identity token and a project URL
 * identifier travel with the job as input data.
 */
package com.ixritra.android.module.photopicker

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.page.pblive.pbLiveAlbum.PbLivePhotoUploadWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import android.app.Application

internal suspend fun CoroutineScope.uploadSelectedPhotos(viewModel: PhotoPickerViewModel): Operation {
    // The mapping runs as a child of the caller's scope and is awaited at once, so the URL order
    // matches selectedPhotos and any failure surfaces at the await.
    val photoURLsDeferred = async {
        viewModel.selectedPhotos.map { photo ->
            when (photo) {
                is GooglePhoto -> photo.googleMedia.baseUrl ?: ""
                is PhonePhoto -> photo.originalAbsolutePath ?: ""
                else -> ""
            }
        }
    }
    val photoUrls = photoURLsDeferred.await()
    val workManager = WorkManager.getInstance(viewModel.getApplication<Application>())
    val builder = OneTimeWorkRequest.Builder(PbLivePhotoUploadWorker::class.java)
    val user = viewModel.userRepository.getUser()
    // These keys are the contract with the worker's input data. The token is the identity token
    // prefixed with "Bearer ", and the identifier is the second element of isPbLiveProject.
    val inputData = Data.Builder()
        .putStringArray("photo_urls", photoUrls.toTypedArray())
        .putString("bearer_token", "Bearer " + user?.identityToken)
        .putString("url_identifier", viewModel.projectRepository.isPbLiveProject().second)
        .putInt("selected_photos_for_review_size", viewModel.selectedPhotos.size)
        .build()
    builder.setInputData(inputData)
    val uploadRequest = OneTimeWorkRequest.Builder(PbLivePhotoUploadWorker::class.java)
        .setInputData(inputData)
        .build()
    // With REPLACE, any pending or running job under this name is cancelled and this one runs in
    // its place. The returned Operation reports only the enqueue, not the upload.
    return workManager.enqueueUniqueWork("pb_live_upload", ExistingWorkPolicy.REPLACE, uploadRequest)
}
