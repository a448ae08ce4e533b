/*
 * Reads every image row from the device's external MediaStore, newest first by date taken, groups
 * the rows into albums keyed by bucket display name, and publishes the result to the view model.
 * The query and grouping run inside suspendCancellableCoroutine, which resumes with a Success
 * holding the album list, a Failure carrying an error code, or null when a new album's content URI
 * is blank. The final when block turns that result into state changes, each posted to the main
 * looper through its own Handler post. Observers therefore see Granted before LoadAlbumList. The
 * album list is also stored on the repository before the coroutine resumes.
 */
package com.ixritra.android.module.photopicker

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.PhonePhotoAlbum
import crash.CrashReporter
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import app.photopicker.action.PermissionAlbumState
import app.photopicker.action.PhotoPickerEffect
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

internal suspend fun loadImageFromPhone(viewModel: PhotoPickerViewModel) {
    val repository = viewModel.phonePhotoRepository
    val context: Context = viewModel.getApplication<Application>()
    // The block has no dispatcher switch, so the content resolver query and the cursor loop run on
    // the calling thread. Each path through the block resumes the continuation exactly once.
    val result = suspendCancellableCoroutine<ApiResult<ArrayList<PhonePhotoAlbum>>?> { continuation ->
        val albums = ArrayList<PhonePhotoAlbum>()
        val projection = arrayOf(
            "_id", "bucket_display_name", "bucket_id", "_data", "mime_type", "datetaken", "date_added"
        )
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.applicationContext.contentResolver
            .query(uri, projection, null, null, "datetaken DESC")
        cursor.use {
            // An empty cursor is reported as a Failure with code 0, not as an empty Success, so no
            // LoadAlbumList state is ever posted for an empty gallery.
            if (cursor != null && cursor.count > 0) {
                val bucketNameColumn = cursor.getColumnIndex("bucket_display_name")
                val contentIdColumn = cursor.getColumnIndex("_id")
                val bucketIdColumn = cursor.getColumnIndex("bucket_id")
                val mimeTypeIdColumn = cursor.getColumnIndex("mime_type")
                val contentDiskPathColumn = cursor.getColumnIndex("_data")
                val dateTakenColumn = cursor.getColumnIndex("datetaken")
                val dateAddedColumn = cursor.getColumnIndex("date_added")
                if (cursor.moveToFirst()) {
                    // Errors are caught per row, so a bad row is skipped and the loop goes on.
                    // Each error is logged with the column indices, and only the last one is
                    // recorded once after the loop.
                    var lastException: Exception? = null
                    do {
                        try {
                            // When bucket_display_name is null, the row is grouped under the
                            // localized "other" album name.
                            val bucketName: String = cursor.getString(bucketNameColumn)
                                ?: context.getString(R.string.other_photo_album)
                            val mimeType: String? = cursor.getString(mimeTypeIdColumn)
                            val contentId = cursor.getLong(contentIdColumn)
                            // A null _data value fails the non-null assignment, so that row lands
                            // in the catch and is skipped.
                            val diskPath: String = cursor.getString(contentDiskPathColumn)
                            val bucketId = cursor.getLong(bucketIdColumn)
                            var dateTaken = cursor.getLong(dateTakenColumn)
                            // Without a date taken, fall back to the date added (stored in seconds)
                            if (dateTaken == 0L) {
                                // date_added is stored in seconds and datetaken in milliseconds,
                                // so 120 seconds becomes 120000.
                                dateTaken = cursor.getLong(dateAddedColumn) * 1000L
                            }
                            val contentUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentId
                            ).toString()
                            // Only JPEG and PNG rows are added to an album's photo list. Rows of
                            // other types still create their album, so an album can end up with no
                            // photos.
                            val isSupportedImage = mimeType != null &&
                                (mimeType == "image/jpeg" || mimeType == "image/png" || mimeType == "image/jpg")
                            // Albums are matched by name, not by bucket id. Two buckets with the
                            // same name merge into one album that keeps the first bucket's id. The
                            // lookup is a linear search per row.
                            var album = albums.firstOrNull { it.name == bucketName }
                            if (album == null) {
                                album = PhonePhotoAlbum(bucketId, bucketName)
                                // Resuming with null here stops reading the remaining rows, leaves
                                // repository.albums unchanged, and sends the caller to the else
                                // branch.
                                if (contentUri.isBlank()) {
                                    continuation.resume(null)
                                    return@suspendCancellableCoroutine
                                }
                                Logger.debug("Album queried: name " + album.name + ", id " + album.id)
                                album.name = bucketName
                                albums.add(album)
                            }
                            val photo = PhonePhoto(
                                fileUriString = contentUri,
                                photoAlbum = WeakReference(album),
                                originalAbsolutePath = diskPath,
                                mimeType = mimeType,
                                photoDateAdded = dateTaken
                            )
                            if (isSupportedImage) {
                                album.photos.add(photo)
                            }
                        } catch (e: Exception) {
                            lastException = e
                            CrashReporter.getInstance().log(
                                e.message + " bucketNameColumn: " + bucketNameColumn +
                                    ", contentIdColumn: " + contentIdColumn +
                                    ", bucketIdColumn: " + bucketIdColumn +
                                    ", mimeTypeIdColumn: " + mimeTypeIdColumn +
                                    ", contentDiskPathColumn: " + contentDiskPathColumn
                            )
                        }
                    } while (cursor.moveToNext())
                    if (lastException != null) {
                        CrashReporter.getInstance()
                            .recordException(Exception("Crash while getting albums attributes", lastException))
                    }
                }
                cursor.close()
                // The repository is updated before the continuation resumes, so it already holds
                // the list when the when block runs.
                repository.albums = albums
                continuation.resume(ApiResult.Success(albums))
            } else {
                // 1 marks a failed query; an empty gallery reports 0
                val errorCode = if (cursor != null) {
                    cursor.close()
                    0
                } else {
                    1
                }
                continuation.resume(
                    ApiResult.Failure(
                        context.getString(R.string.dialog_error_general_message_something_went_wrong),
                        errorCode
                    )
                )
            }
        }
    }

    // All three branches post Granted. On Success, LoadAlbumList is posted afterwards on the same
    // looper, so the two arrive in order. onAlbumsLoaded is called directly and may run before
    // either post is handled.
    when (result) {
        is ApiResult.Success -> {
            val albums = result.data
            if (albums != null) {
                Handler(Looper.getMainLooper()).post {
                    viewModel.permissionAlbumState.value = PermissionAlbumState.Granted
                }
                Handler(Looper.getMainLooper()).post {
                    viewModel.permissionAlbumState.value = PermissionAlbumState.LoadAlbumList(albums)
                }
                viewModel.onAlbumsLoaded()
            }
        }
        is ApiResult.Failure -> {
            Handler(Looper.getMainLooper()).post {
                viewModel.permissionAlbumState.value = PermissionAlbumState.Granted
            }
            // Only code 1, a null cursor, shows the error dialog. An empty gallery (code 0) only
            // posts Granted.
            if (result.errorCode == 1) {
                val message = result.errors
                Handler(Looper.getMainLooper()).post {
                    viewModel.effect.value = PhotoPickerEffect.ShowErrorDialog(message)
                }
            }
        }
        else -> {
            Handler(Looper.getMainLooper()).post {
                viewModel.permissionAlbumState.value = PermissionAlbumState.Granted
            }
        }
    }
}
