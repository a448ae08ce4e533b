/*
 * Copies phone photos picked under a selection key into an app cache folder, naming each copy by
 * the MD5 of its source and rotating it by its EXIF tag or downscaling it when it is large. Each
 * photo gets one coroutine job, stored by photo id in copyingJobs under a lock, and a semaphore
 * caps how many run at once. As each copy finishes it updates counters and a failed list that
 * every call shares. After a batch's jobs are joined, one status event is published and the
 * counters are reset. removePhotosFromInternalDirectory cancels a photo's job before deleting its
 * cached file.
 */
package com.ixritra.android.data.repository

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import com.ixritra.android.R
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo
import com.ixritra.android.util.FileUtil
import com.ixritra.android.util.setValueOnMainContext
import crash.CrashReporter
import app.support.ImageCropHelper
import app.di3.ErrorEvent
import android.media.ExifInterface
import app.image.ImageDimensionReader
import app.ui2.SingleLiveEvent
import logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.yield
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class SelectedPhotosRepository {
    /**
     * Photos grouped by selection key; addFailedPhoto and the summary step both remove failed
     * photos from these lists.
     */
    val selectedPhotos = hashMapOf<String, Vector<Photo>>()
    val processingStatus = SingleLiveEvent<ErrorEvent<String>>()
    /**
     * These counters and the failed list are shared by every selection key and every call. They
     * are cleared only at the end of updateProcessedPhotosCountAndProceed.
     */
    val copiedCount = AtomicInteger()
    val failedPhotos = Vector<PhonePhoto>()
    val alreadyExistCount = AtomicInteger()
    private val copySemaphore: Semaphore

    /**
     * Holds at most one job per photo id, so getOrPut never starts a second job for an id that
     * already has one. Entries are removed only by removePhotosFromInternalDirectory.
     */
    private val copyingJobs: HashMap<String, Job> = hashMapOf()

    init {
        val runtime = Runtime.getRuntime()
        // Example: 300 MiB total minus 100 MiB free gives 200 MiB used; with a 512 MiB max heap,
        // 312 MiB is free, so 4 permits are used.
        val usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxHeapSizeInMB = runtime.maxMemory() / 1048576L
        val availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB
        // Limit concurrent copying if memory is too low
        copySemaphore = Semaphore(if (availHeapSizeInMB < 256) 2 else 4)
    }

    // Copies the photo into the app cache, rotating or downscaling it when needed
    suspend fun copyPhonePhoto(
        context: Context,
        photo: PhonePhoto,
        selectionKey: String
    ) {

        // A missing source counts as a failure, not a skip.
        val photoFile = File(photo.originalAbsolutePath)
        if (!photoFile.exists()) {
            addFailedPhoto(selectionKey, photo)
            return
        }
        // The cache name comes from the file content, so identical photos share one cached file.
        val destFileName = with(FileUtil) { photoFile.computeMd5() } + ".jpeg"
        val destFile = FileUtil.getDestinationFile(context, destFileName, photo.cacheSubFolderName)

        val size = ImageDimensionReader.getImageSize(photoFile.absolutePath)
        // Example: a 6000x4000 image is large because its width is over 5000.
        val isLargeSize = size.first > 5000 || size.second > 5000

        // An existing small copy is reused and counted as already existing. A large one falls
        // through, but at or under 50 MiB the existence check below still reuses it.
        if (destFile.exists() && !isLargeSize) {
            onPhotoCopied(context, destFile.absolutePath, photo, selectionKey, true)
            return
        }

        // The mirrored orientations share their neighbour's angle, and only the rotation is
        // applied. A missing tag reads as UNDEFINED, so nothing is rotated.
        val rotationAngle = ExifInterface(photoFile.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED).let {
            when (it) {
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }


        // Files up to 52,428,800 bytes are copied or rotated. Bigger files are decoded at a
        // reduced size.
        if (photoFile.length() <= 50 * 1024L * 1024L) {
            val photoDest = FileUtil.getDestinationFile(context, destFileName, photo.cacheSubFolderName)
                .takeIf { !it.exists() }
            if (photoDest == null) {
                // destination file already exists
                onPhotoCopied(context, destFile.absolutePath, photo, selectionKey, true)
                return
            }
            val sourceUri = photo.originalAbsolutePath!!.toUri()
            val destUri = photoDest.toUri()
            // Large images go through the rotation helper even at angle 0, and the path it returns
            // is what gets recorded.
            if (rotationAngle != 0 || isLargeSize) {
                try {
                    val newPath = ImageCropHelper.rotateImage(
                        sourceUri,
                        destUri,
                        rotationAngle
                    )
                    onPhotoCopied(context, newPath, photo, selectionKey, false)
                } catch (e: Exception) {
                    addFailedPhoto(selectionKey, photo)
                    Logger.logError(e, e.message ?: "Image rotation failed")
                }
            } else {
                try {
                    // When the copy call returns null, the let is skipped and the elvis after the
                    // try treats the photo as already existing.
                    FileUtil.apacheCopyFile(photoFile.absolutePath, photoDest)
                        ?.let {
                            Logger.log("Successfully copied ${photo.originalAbsolutePath} to ${it.absolutePath}")

                            photo.apply {
                                absolutePath = it.absolutePath
                                fileUriString = Uri.fromFile(it).toString()
                            }

                            onPhotoCopied(context, photoDest.absolutePath, photo, selectionKey)
                        }
                } catch (io: IOException) {
                    // Deleting a partial file stops a truncated copy from being reused as existing
                    // on a later run.
                    if (photoDest.exists() && !photoDest.isDirectory) photoDest.delete()
                    addFailedPhoto(selectionKey, photo)
                    Logger.logError(io, io.message ?: "Image copy failed")
                } ?: onPhotoCopied(context, destFile.absolutePath, photo, selectionKey, true)
            }

        } else {
            // Rotation is not applied on this branch; it is only reported.
            if (rotationAngle != 0) CrashReporter.getInstance().recordException(
                Error("An image with size of ${photoFile.length() / (1024 * 1024)}MB is detected with rotationAngle:$rotationAngle")
            )

            val finalWidth = 2500
            val finalHeight = 2500
            // The bitmap is decoded to fit within 2500x2500.
            val scaledBitmap = ImageDimensionReader.decodeScaledBitmap(photo.originalAbsolutePath!!, finalWidth, finalHeight)
            // Save the bitmap to the cache
            val cacheFilePath = FileUtil.writeBitmapToCacheFile(context, photo, scaledBitmap, destFileName)
            scaledBitmap.recycle()
            // An empty path means the bitmap could not be written.
            if (cacheFilePath.isNotEmpty()) {
                onPhotoCopied(context, cacheFilePath, photo, selectionKey)
            } else {
                addFailedPhoto(selectionKey, photo)
            }
        }
    }

    /**
     * Builds the batch's status event from the shared counters and the selection list, then resets
     * the counters for the next batch.
     */
    private suspend fun updateProcessedPhotosCountAndProceed(
        context: Context,
        photos: List<Photo>,
        selectionKey: String,
    ) {
        val failCount = failedPhotos.size
        // Failures are counted here as copied. Example: 3 copied, 1 failed and 2 existing give
        // copied 4 and processed 6.
        val copied = copiedCount.get() + failCount
        val processed = alreadyExistCount.get() + copied
        if (failCount > 0) {
            val ex = Exception("Failed to copy ${failedPhotos.size} photo(s)")
            for (i in failedPhotos) {
                CrashReporter.getInstance().log(i.toString()) }

            CrashReporter.getInstance().recordException(ex)
            Logger.logError(ex, ex.message.toString())

        }
        // The failed photos are dropped from the selection before counting. Non-phone photos are
        // taken off the remaining count below, as photos.size covers phone photos only.
        for (i in failedPhotos) {
            selectedPhotos[selectionKey]?.remove(i)
        }
        val validSelectionPhotos = selectedPhotos[selectionKey]?.size ?: 0
        val socialMediaPhotos = selectedPhotos[selectionKey]?.count { it !is PhonePhoto} ?: 0

        Logger.log(
            "$copiedCount photos copied\n" +
                    "$alreadyExistCount already exist\n" +
                    "$processed processed\n" +
                    "${photos.size} total\n" +
                    "$socialMediaPhotos social media photos\n" +
                    "-------------------\n" +
                    "$validSelectionPhotos in total"
        )
        // Example: 4 phone photos sent, and the selection holds them plus 2 others. One fails,
        // leaving 5; 5 - 2 = 3 < 4, so event 2 carries the partial-failure message. If nothing
        // remains, event 1 is used.
        val event = when {
            validSelectionPhotos == 0 -> ErrorEvent(
                1, selectionKey, context.getString(R.string.editor_photo_processing_error)
            )
            validSelectionPhotos - socialMediaPhotos < photos.size -> ErrorEvent(
                2, selectionKey, context.getString(R.string.editor_partial_photo_copying_failure)
            )
            else -> ErrorEvent(2, selectionKey)
        }
        processingStatus.setValueOnMainContext(event)

        copiedCount.set(0)
        alreadyExistCount.set(0)
        failedPhotos.clear()
    }

    /**
     * Starts a background copy for one photo; non-phone photos are ignored. No status event is
     * posted when it ends.
     */
    fun cachePhonePhoto(context: Context, photo : Photo, selectionKey: String){
        if (photo is PhonePhoto) {
                val handler = ExceptionHandler()
                synchronized(copyingJobs) { copyingJobs.getOrPut(photo.id) {
                    CoroutineScope(Dispatchers.IO).launch(handler) {
                        copySemaphore.acquire()
                        try {
                            // Gives a cancel sent between the permit and the copy a chance to stop
                            // the job before any work.
                            yield()
                            copyPhonePhoto(context, photo, selectionKey)
                        } catch (e: Exception) {
                            // Other errors mark the photo failed and are rethrown to
                            // ExceptionHandler, which records and logs them.
                            if (e !is CancellationException) addFailedPhoto(selectionKey, photo)
                            throw e
                        } finally {
                            copySemaphore.release()
                        }
                    }
                } }
            }
    }

    /**
     * Sets status 3, then copies every phone photo in a background coroutine. It waits for all
     * known jobs and publishes the summary event.
     */
    fun cachePhonePhotos(
        selectionKey: String, photos: ArrayList<Photo?>, context: Context
    ) {

        // Stage 1: Notify start of processing
        // First filter only photos derived from phone
        val phonePhotosSelectedForPrinting =
            photos.filterIsInstance<PhonePhoto>()
        val socialMediaPhotos = photos.filter{ it !is PhonePhoto }

        var processingState = ErrorEvent<String>(3, selectionKey)
        processingStatus.value = processingState

        try {
            // Catches failures of the outer coroutine and its child jobs and posts status 1 with
            // postValue.
            val handler = CoroutineExceptionHandler { _, exception ->
                CrashReporter.getInstance().recordException(Exception(exception))
                processingState = ErrorEvent<String>(1, selectionKey)
                processingStatus.postValue(processingState)
            }
            CoroutineScope(Dispatchers.IO).launch(handler) {
                if (phonePhotosSelectedForPrinting.isEmpty()) {
                    // OnProcessingCompleted
                    Logger.log("No phone photos selected")

                    // With no phone photos: status 2 if other photos were sent, otherwise 0.
                    processingState = if (socialMediaPhotos.isNotEmpty()) ErrorEvent<String>(2, selectionKey)
                    else ErrorEvent<String>(0, selectionKey)

                    processingStatus.setValueOnMainContext(processingState)
                    return@launch
                }

                Logger.log("Starting copying ${phonePhotosSelectedForPrinting.size} phone photos...")

                // This is the one starting the process
                for (photo in phonePhotosSelectedForPrinting) {
                    synchronized(copyingJobs) { copyingJobs.getOrPut(photo.id) {
                        // A child of the outer coroutine, so an uncaught failure here cancels the
                        // batch and reaches the handler.
                        launch {
                            copySemaphore.acquire()
                            try {
                                copyPhonePhoto(context, photo, selectionKey)
                            } finally {
                                copySemaphore.release()
                            }
                        }
                    } }
                }

                // The snapshot holds every job in the map, including jobs from earlier calls or
                // other keys. The batch therefore waits for all of them, and finished jobs return
                // at once.
                synchronized(copyingJobs) { copyingJobs.values.toList() }.joinAll()

                updateProcessedPhotosCountAndProceed(context, phonePhotosSelectedForPrinting, selectionKey)
            }
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(Exception(e))
            processingState = ErrorEvent<String>(1, selectionKey)
            processingStatus.value = processingState
        }
    }

    /**
     * Records the cached file's checksum, path, URI and size on the photo, then counts it as
     * copied, already existing or failed.
     */
    private fun onPhotoCopied(
        context: Context,
        destPath: String,
        photo: PhonePhoto,
        selectionKey: String,
        flagExist: Boolean = false
    ) {
        val destFile = File(destPath)
        photo.checksum = with(FileUtil) { destFile.computeMd5() }
        // The name keeps its leading slash, for example "/abc.jpeg", and is resolved again through
        // getDestinationFile.
        val fName = destPath.substring(destPath.lastIndexOf("/"))
        FileUtil.getDestinationFile(context, fName, photo.cacheSubFolderName).let {
            photo.absolutePath = it.absolutePath
            photo.fileUriString = Uri.fromFile(it).toString()
        }

        val size = ImageDimensionReader.getImageSize(photo.absolutePath ?: destPath)
        photo.width = size.first.toDouble()
        photo.height = size.second.toDouble()

        // A size below 1 in either direction means the cached image is unreadable, so the photo is
        // marked failed rather than counted.
        if (photo.width < 1 || photo.height < 1) addFailedPhoto(selectionKey, photo)
        else if (flagExist) alreadyExistCount.incrementAndGet()
        else copiedCount.incrementAndGet()
    }

    /**
     * For each phone photo it cancels that photo's copy job and deletes the cached file, unless
     * the file's name is in alreadyCopiedPhotos.
     */
    fun removePhotosFromInternalDirectory(photos: List<Photo>, context: Context, alreadyCopiedPhotos: Array<String>){
        CoroutineScope(Dispatchers.IO).launch {
            photos.forEachIndexed{ _, it ->
                launch {
                // Removals draw on the same permits as copies, so they also count toward the cap.
                copySemaphore.acquire()
                try {
                    if (it is PhonePhoto) {
                        // Try to cancel job if running
                        kotlinx.coroutines.yield()
                        // Cancelling and then joining ensures the job has stopped writing before
                        // its file is deleted.
                        synchronized(copyingJobs) { copyingJobs[it.id] }?.apply {
                            cancel()
                            join() // ensures it's actually finished
                        }
                        synchronized(copyingJobs) { copyingJobs.remove(it.id) }

                        val photoFile = File(it.originalAbsolutePath)
                        if (photoFile.exists()) {
                            // The name is rebuilt from the source content, so it must match the
                            // name used when copying.
                            val photoFileName = with(FileUtil) { photoFile.computeMd5() } + ".jpeg"
                            if (!alreadyCopiedPhotos.contains(photoFileName)) {
                                Logger.log("Photos Removing")
                                val destFile = FileUtil.getDestinationFile(context, photoFileName, it.cacheSubFolderName)
                                destFile.delete()
                            }
                        }
                    }
                } finally {
                    copySemaphore.release()
                }
                }
            }
        }
    }

    /**
     * The Vector synchronizes the add, since copy jobs run concurrently.
     */
    private fun addFailedPhoto(selectionKey: String, photo: PhonePhoto){
        failedPhotos.add(photo)
        selectedPhotos[selectionKey]?.remove(photo)
    }


    /**
     * Records and logs uncaught errors from single-photo jobs without posting any status event.
     */
    class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val ex = Exception(exception)
            CrashReporter.getInstance().recordException(ex)
            Logger.logError(exception, exception.message.toString())
        }
    }
}
