/*
 * Keeps an in-memory list of phone photo albums and works on their photos in place. It estimates
 * how many megabytes a selection would add to the cache, runs the support check on a fixed-size
 * batch of an album's photos concurrently, and selects or deselects an album's photos. The
 * album-based methods find nothing until `albums` is filled. Each album lookup goes through
 * findAlbumByName. Selection changes are pushed to each photo's live data through
 * setValueOnMainContext.
 */
package com.ixritra.android.data.repository

import android.content.Context
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.PhonePhotoAlbum
import com.ixritra.android.data.model.checkForPhotoSupport
import com.ixritra.android.util.FileUtil
import com.ixritra.android.util.setValueOnMainContext
import crash.CrashReporter
import logging.Logger
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class PhonePhotoRepository {

    companion object {

        /**
         * Each photo is handled in its own async child. Its cache file name comes from computeMd5
         * on the photo file plus ".jpeg", inside the photo's cache subfolder, and only photos
         * whose cache file is missing add their length.
         */
        suspend fun getSizeOfSelectedPhonePhotos(
            context: Context,
            selectedPhotos: List<PhonePhoto>
        ): Long {
            // An empty selection returns 0 without starting any coroutine.
            return if (selectedPhotos.isEmpty()) {
                0L
            } else coroutineScope {

                val selectedPhotosAsyncItems = selectedPhotos.map {
                    async {
                        val originalAbsolutePath = it.originalAbsolutePath
                        var size = 0L
                        if (originalAbsolutePath != null) {
                            val photoFile = File(originalAbsolutePath)
                            val destinationFileName = with(FileUtil) { photoFile.computeMd5() } + ".jpeg"

                            val destinationFile = FileUtil.getDestinationFile(context, destinationFileName, it.cacheSubFolderName)

                            // Only photos that are not cached yet count towards the size
                            size = if (!destinationFile.exists()) {
                                photoFile.length()
                            } else {
                                0L
                            }
                        } else {
                            // Report a non-fatal crash with the photo details
                            val error = Error("originalAbsolutePath is null", Throwable(it.toString()))
                            CrashReporter.getInstance().recordException(error)
                            Logger.d(error, error.message ?: "originalAbsolutePath is null")
                        }

                        return@async size
                    }
                }

                // awaitAll rethrows the first failure from any child, so one unreadable file fails
                // the whole estimate.
                val selectedPhotosSizes = selectedPhotosAsyncItems.awaitAll()
                // Total size in megabytes, rounded up
                ceil((selectedPhotosSizes.sum() / 1024).toDouble() / 1024).toLong()
            }
        }
    }

    /**
     * Mutable and public; it must be populated before any album method can succeed.
     */
    var albums = ArrayList<PhonePhotoAlbum>()

    suspend fun checkIfPhotosAreSupportedAndRetrieveBatch(
        albumName: String,
        batchIndex: Int
    ): ApiResult<ArrayList<PhonePhoto>> = coroutineScope {
        // With 150 per batch, batchIndex 2 covers indices 300 until min(450, size); an album of
        // 320 photos yields 20.
        val batchSize = 150
        val startingIndex = batchIndex * batchSize
        val batchOfPhotosJobs = arrayListOf<Deferred<PhonePhoto>>()

        // An unknown album name gives Failure(null, 1).
        val album = findAlbumByName(albumName) ?: return@coroutineScope ApiResult.Failure(null, 1)
        val albumPhotos = album.photos
        // A startingIndex equal to the size passes this check, but the loop is then empty and the
        // empty-batch failure is returned below.
        if (startingIndex > album.photos.size) {
            return@coroutineScope ApiResult.Failure("startingIndex > albumPhotos.size")
        }

        val endOfNextBatchInexNotPassedEndOfArray = startingIndex + batchSize
        // if we have less than batchSize photos in this album and this is our first batch for it
        // or this is our last batch
        val endingIndex = if (endOfNextBatchInexNotPassedEndOfArray > albumPhotos.size) {
            albumPhotos.size
        } else {
            endOfNextBatchInexNotPassedEndOfArray
        }
        for (i in startingIndex until endingIndex) {
            batchOfPhotosJobs.add(
                // start processing in background
                async {
                    // apply returns the album's own photo instance after checkForPhotoSupport, so
                    // the batch shares objects with the album list.
                    albumPhotos[i].apply {
                        checkForPhotoSupport()
                    }
                })
        }

        if (batchOfPhotosJobs.isEmpty()) {
            return@coroutineScope ApiResult.Failure("BatchOfPhotos is empty")
        }

        val batchWithSupportedPhotos = ArrayList<PhonePhoto>()
        // awaitAll keeps launch order, so the batch follows album order.
        batchWithSupportedPhotos.addAll(batchOfPhotosJobs.awaitAll().toList())

        ApiResult.Success(batchWithSupportedPhotos)
    }

    /**
     * A linear search; with duplicate names, the first album wins.
     */
    fun findAlbumByName(name: String): PhonePhotoAlbum? {
        for (album in albums) {
            if (album.name == name) {
                return album
            }
        }
        return null
    }

    fun getAlbumPhotos(albumName: String): ArrayList<PhonePhoto>? {
        return findAlbumByName(albumName)?.photos
    }

    /**
     * Takes only supported photos, and a null isImageSupported counts as unsupported. If every
     * supported photo is already selected, or the count is 0 or less, all photos are deselected.
     * Otherwise up to selectedPhotosCount unselected supported photos are selected in album order:
     * with 10 supported, 4 selected and a count of 3, the total becomes 7. An album with no
     * supported photos has 0 == 0, so it is always deselected.
     */
    suspend fun updateSelectionStateForAlbumPhotos(
        albumName: String,
        selectedPhotosCount: Int
    ) {
        val album = findAlbumByName(albumName) ?: return
        val maxPhotosSelect = selectedPhotosCount > 0
        val selectedCount = album.photos.count { it.isSelected && it.isImageSupported == true }
        val supportCount = album.photos.filter { it.isImageSupported == true }.size
        if (selectedCount == supportCount || !maxPhotosSelect) {
            //deselect all
            album.photos.forEach {
                it.isSelected = false
                it.isSelectedLiveData.setValueOnMainContext(it.isSelected)
            }
        } else {
            //selectAll
            album.photos.filter { !it.isSelected && it.isImageSupported == true }
                .take(selectedPhotosCount)
                .forEach {
                    // Only supported photos are taken, so each one counts towards the
                    // selectedPhotosCount quota.
                    it.isSelected = it.isImageSupported == true
                    it.isSelectedLiveData.setValueOnMainContext(it.isSelected)
                }
        }
    }
}
