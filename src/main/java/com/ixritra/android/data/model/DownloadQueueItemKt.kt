/*
 * Extension functions that move a finished download through the queue. createUploadQueueItem turns
 * it into an UploadQueueItem, and imageDimensionValidation marks it completed or failed based on
 * the image size it is given. Both report problems to Crashlytics, tagged with the project id, and
 * to Logger. The JvmName annotation fixes the Java class name used for these top-level functions.
 */
@file:JvmName("DownloadQueueItemKt")

package com.ixritra.android.data.model

import com.ixritra.android.data.model.facebook.FacebookPhoto
import com.ixritra.android.data.model.googlephotos.GooglePhoto

import java.io.File

import logging.Logger

import kotlin.Pair

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The result always comes back: STATUS_READY_FOR_QUEUE when built, or STATUS_UNABLE_TO_UPLOAD when
 * the destination path or the photo is missing.
 */
fun DownloadQueueItem.createUploadQueueItem(): UploadQueueItem {
    var uploadItem = UploadQueueItem()
    uploadItem.status = QueueItem.STATUS_READY_FOR_QUEUE
    // Copied into a local val so the null check below smart-casts it, allowing it to be assigned
    // to pathToUpload.
    val destinationAbsolutePath = this.destinationAbsolutePath
    if (destinationAbsolutePath != null) {
        uploadItem.itemId = this.itemId
        uploadItem.fileType = this.fileType
        uploadItem.pathToUpload = destinationAbsolutePath
        uploadItem.projectId = this.projectId
        uploadItem.photo = this.photo

        // File.length gives the size in bytes and returns 0 when the file does not exist.
        val fileSize = File(uploadItem.pathToUpload).length()
        uploadItem.photo?.let {
            // Only the three named photo types have an estimate. Any other type gets 0, so any
            // file of 1024 bytes or more is reported.
            val expectedDownloadedSize: Long = when (it) {
                is InstagramPhoto -> InstagramPhoto.ESTIMATED_DOWNLOAD_FILE_SIZE_IN_KB
                is GooglePhoto -> GooglePhoto.ESTIMATED_DOWNLOAD_FILE_SIZE_IN_KB
                is FacebookPhoto -> FacebookPhoto.ESTIMATED_DOWNLOAD_FILE_SIZE_IN_KB
                else -> 0
            }
            // Integer division rounds down to whole KB. With an estimate of 500, a 513,000-byte
            // file counts as 500 KB and passes, while 513,024 bytes counts as 501 KB and is
            // reported.
            if (fileSize / 1024 > expectedDownloadedSize) {
                val sourceOfPhoto = it.photoSource.toString()
                // The size check only reports the problem; the item keeps its ready status.
                Logger.warning("Downloaded photo has size of $fileSize bigger than estimated $expectedDownloadedSize; photo is from $sourceOfPhoto")
                FirebaseCrashlytics.getInstance().recordException(Throwable("Downloaded photo has size of $fileSize bigger than estimated $expectedDownloadedSize; photo is from $sourceOfPhoto"))
            }
        }
    }
    // A missing local file or a missing photo both leave the item unusable
    if (destinationAbsolutePath == null || uploadItem.photo == null) {
        val error = Error("Unable to create UploadQueueItem for ${this}")
        uploadItem.status = QueueItem.STATUS_UNABLE_TO_UPLOAD

        // The log line and the project_id key are set before recordException, so they are attached
        // to this report.
        FirebaseCrashlytics.getInstance().log(this.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", this.projectId)
        FirebaseCrashlytics.getInstance().recordException(error)
        Logger.error(error, error.message.toString())
    }
    return uploadItem
}

fun DownloadQueueItem.imageDimensionValidation(imageDimension: Pair<Int, Int>) {
    // A pair such as (0, 800) fails, because both sides must be above zero.
    val imageHasDimensions = imageDimension.first > 0 && imageDimension.second > 0
    // Only FILE_TYPE_IMAGE with both dimensions positive gets STATUS_COMPLETED. Everything else gets
    // STATUS_ERROR.
    if (this.fileType == QueueItem.FILE_TYPE_IMAGE && imageHasDimensions) {
        this.status = QueueItem.STATUS_COMPLETED
        this.photo?.let {
            // Width and height are overwritten only when the photo asks for it and the download
            // has a destination path.
            if (it.shouldUpdatePhotoDimensions(imageDimension)) {
                val path = destinationAbsolutePath
                if (path != null) {
                    it.width = imageDimension.first.toDouble()
                    it.height = imageDimension.second.toDouble()
                }
            }
        }
        // For any valid image, the local URI and path are copied onto the photo, even when the
        // dimensions were not updated.
        this.photo?.fileUriString = destinationFileUriString
        this.photo?.absolutePath = destinationAbsolutePath
    } else {
        // A file type other than image fails here even with valid dimensions, and the photo is
        // left unchanged.
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", this.projectId)
        FirebaseCrashlytics.getInstance().recordException(Error("Image possibly corrupted"))
        this.status = QueueItem.STATUS_ERROR
    }
}
