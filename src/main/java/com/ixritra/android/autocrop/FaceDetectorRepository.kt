/*
 * Runs face detection on photos in the background and reports each photo's face bounding boxes, or
 * a failure, through an unbounded channel. Callers pass a list to addPhotosToProcess, which
 * launches one coroutine per photo on a shared scope. A single-permit semaphore lets only one
 * detection and send run at a time. processPhoto keeps running totals of elapsed time and
 * processed count.
 */
package com.ixritra.android.autocrop

import android.content.Context
import android.graphics.Rect

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.toUri

import logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/** Repository for performing face detection on images. */
class FaceDetectorRepository(private val context: Context) {

    /**
     * Unlimited capacity means send never suspends on a full buffer, so a slow consumer cannot
     * hold the semaphore permit.
     */
    val queue = Channel<DetectionResult>(Channel.UNLIMITED)

    enum class AutoCroppingStatus {
        READY, RUNNING, CANCELLED
    }

    private val semaphore = Semaphore(permits = 1)
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Faces narrower than 15% of the image width are ignored.
     */
    val detector = FaceDetection.getClient(
        FaceDetectorOptions.Builder()
        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
        .setMinFaceSize(0.15f)
        .build()
    )
    var status = AutoCroppingStatus.READY
    enum class AutoCropOptions(val value: Int){
        ALWAYS(0), ASK_EVERY_TIME(1), NEVER(2);

        companion object {
            /**
             * Maps a stored int back to its option, e.g. map[1] gives ASK_EVERY_TIME; unknown ints
             * give null.
             */
            val map = values().associateBy { it.value }
        }
    }


    val totalConsumedTime = AtomicLong(0L)
    val processedCount = AtomicInteger(0)

    suspend fun processPhoto(photo: Photo) : DetectionResult {
        val startTime = System.currentTimeMillis()
        // A photo without a file URI fails without touching the detector, yet still counts toward
        // the totals.
        val result = when(val  uriString = photo.fileUriString){
            null -> DetectionResult.Fail(photo.id)
            else -> {
                // Detection lasting over 10 seconds becomes a Fail for this photo.
                withTimeoutOrNull(10_000){
                    detectFacesInImage(context, photo.id,uriString)
                }?: DetectionResult.Fail(photo.id)
            }
        }
        totalConsumedTime.addAndGet(System.currentTimeMillis()-startTime)
        processedCount.incrementAndGet()
        return result
    }


    /** Outcome of face detection for a single photo. */
    sealed class DetectionResult {
        data class Success(val photoId: String, val facesList: List<Rect>) : DetectionResult()
        data class Fail(val photoId: String) : DetectionResult()
    }

    /**
     * Detect faces in the given image.
     */
    private suspend fun detectFacesInImage(context: Context,photoId: String,  uriString: String): DetectionResult  = try {
        // If the URI conversion yields null, the !! throws, and the catch below turns that into a
        // Fail like any read or detector error.
        val image = InputImage.fromFilePath(context, uriString.toUri!!)
        Logger.log("processing photo $photoId")
        val face = detector.process(image).await()
        DetectionResult.Success(photoId, face.map {
            it.boundingBox
        })
    } catch (e: Exception){
        Logger.log("failed 4 ${e.message}")
        DetectionResult.Fail(photoId)
    }

    fun addPhotosToProcess(photos: List<Photo>) {
        // The SupervisorJob keeps one failing photo coroutine from cancelling the others.
        scope.launch {
            photos.forEach { photo ->
                launch {
                    Logger.log("enqueuing data")
                    // Only one photo is processed at a time.
                    semaphore.withPermit {
                        queue.send(processPhoto(photo))
                    }
                }
            }
        }
    }
}
