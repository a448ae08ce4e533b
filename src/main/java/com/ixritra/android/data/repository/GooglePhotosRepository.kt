/*
 * Lists a user's Google Photos library one page at a time and estimates how large a chosen set of
 * photos is to download. getGooglePhotos keeps nextPageToken and hasReachedEnd on the instance, so
 * repeated calls on one repository walk the pages in order. getSelectedGooglePhotosFileSizes sizes
 * each photo concurrently from the Content-Length of its image URL and returns the total in
 * megabytes.
 */
package com.ixritra.android.data.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.GooglePhotosApi
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import logging.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import crash.CrashReporter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import kotlin.math.ceil

class GooglePhotosRepository(application: Application) {

    /**
     * The API client is created on first use.
     */
    private val googlePhotosApi by lazy { GooglePhotosApi() }
    var hasReachedEnd = false
    /**
     * Empty for the first page; replaced after each successful page that returns a token.
     */
    var nextPageToken: String = ""
    var isLoading = false


    /**
     * Each photo is sized in its own async child, and coroutineScope returns only after all
     * finish; errors are caught per photo, so one failure does not cancel the rest.
     */
    suspend fun getSelectedGooglePhotosFileSizes(selectedPhotos: List<GooglePhoto>): Long = coroutineScope {

        if (selectedPhotos.isNotEmpty()) {
            val deferredFileSizes = selectedPhotos.map { photo ->
                async {
                    val fileSizeInKb = try {
                        // Content length is in bytes and integer division truncates to whole KB;
                        // an unknown length of -1 gives 0.
                        val connection = FirebasePerfUrlConnection.instrument(
                            URL("${photo.webUrl}=w5000-h5000-d").openConnection()
                        ) as URLConnection
                        try {
                            connection.contentLength.toLong() / 1024
                        } finally {
                            (connection as? HttpURLConnection)?.disconnect()
                        }
                    } catch (e: Exception) {
                        CrashReporter.getInstance().recordException(e)
                        // The fallback is 10 MB written in KB, so that photo still counts toward
                        // the total.
                        10 * 1024L // If something went wrong return 10 MB
                    }
                    Logger.log("file size in KB is $fileSizeInKb for image ${photo.webUrl}")
                    fileSizeInKb
                }
            }
            val fileSizes = deferredFileSizes.awaitAll()
            // Rounds up to whole MB: 1500 KB plus 700 KB is 2200 KB, or about 2.15 MB, which
            // becomes 3.
            val totalFileSizeInMegaBytes = ceil(fileSizes.sum().toDouble() / 1024).toLong()
            Logger.log("total google photos files size in MB = $totalFileSizeInMegaBytes")
            totalFileSizeInMegaBytes
        } else 0
    }

    /**
     * A non-null exception takes priority and returns a 401 failure before the token is checked.
     */
    @Throws(Exception::class)
    suspend fun getGooglePhotos(selectedPhotos: ArrayList<Photo>, accessToken: String?, exception: Exception?, onTokenExpired: () -> Unit): ApiResult<ArrayList<GooglePhoto>> {
        isLoading = true
        if (exception != null) {
            isLoading = false
            return ApiResult.Failure(errors = null, errorCode = 401, rawException = exception)
        }
        if (accessToken != null) {
            isLoading = false
            // Asks for 30 items, starting from the stored page token.
            val response = googlePhotosApi.getImagesList(30, accessToken, nextPageToken)
            // If null then return a generic failure
            response ?: return ApiResult.Failure(errors = null, errorCode = 1)
            return if (response.isSuccessful) {
                val paginatedMedia = response.body()

                paginatedMedia ?: return ApiResult.Failure(
                        errors = null,
                        errorCode = 1,
                    )
                // A null or empty token means this was the last page.
                if (!paginatedMedia.nextPageToken.isNullOrEmpty()) {
                    nextPageToken = paginatedMedia.nextPageToken!!
                } else {
                    hasReachedEnd = true
                }

                val allowedMimeTypes = listOf("image/jpeg", "image/png", "image/jpg")
                // Only JPEG and PNG items are kept, matched case-insensitively. Null items or null
                // MIME types are dropped; an absent list (an empty library or page) gives an empty one.
                val googlePhotoList = paginatedMedia.mediaItems?.filter {
                    val mimeType = it?.mimeType?.lowercase(Locale.getDefault())
                    if (it != null && mimeType != null) mimeType in allowedMimeTypes else false
                }?.map { mediaItem ->
                    GooglePhoto(googleMedia = mediaItem!!)
                        .apply {
                            // A photo is marked selected when the caller's list holds an equal
                            // item, so Photo equality decides the match.
                            isSelected = selectedPhotos.isNotEmpty() && selectedPhotos.contains(this)
                            // The LiveData starts with the same flag.
                            isSelectedLiveData = MutableLiveData(isSelected)
                        }
                } as ArrayList<GooglePhoto>? ?: ArrayList()

                ApiResult.Success(
                    data = googlePhotoList,
                )
            } else {
                // Any unsuccessful response calls onTokenExpired, whatever its status code.
                onTokenExpired()
                ApiResult.Failure(
                    errorCode = 1,
                    errors = response.errorBody()?.string(),
                )
            }
        } else {
            isLoading = false
            // A missing access token gives the same 401 failure as the exception path.
            return ApiResult.Failure(errors = null, errorCode = 401, rawException = exception)
        }
    }

}
