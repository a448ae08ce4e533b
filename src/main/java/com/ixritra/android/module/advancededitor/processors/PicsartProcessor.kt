package com.ixritra.android.module.advancededitor.processors

import app.di3.ImageEditorRepository
import app.slides.PicsartFilterApi
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.calculateUpscaleFactor
import com.ixritra.android.data.model.imageDimensionValidation
import com.ixritra.android.module.advancededitor.repository.DefaultPicsartRepository
import app.image.ImageDimensionReader
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Upscales photos and downloads filtered photos through the Picsart API
 */
class PicsartProcessor(private val repository: DefaultPicsartRepository) {
    /**
     * Every batch launched by addPhotosToUpscale shares this single permit, so only one photo is
     * upscaled at a time across all batches.
     */
    private val semaphore = Semaphore(1)
    /**
     * SupervisorJob keeps one failed batch from cancelling the scope or the other batches still
     * running in it.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    var status = UpscaledStatus.READY

    val totalUpscaleTime = AtomicLong(0)
    val upscaleCount = AtomicInteger(0)

    val queuedPhotos = mutableListOf<Photo>()

    /**
     * With unlimited capacity, a send never waits for a slow collector.
     */
    val resultChannel = Channel<UpscaleResult>(Channel.UNLIMITED)

    /**
     * Requests Picsart API to upscale the photo [it]
     *
     * @param projectId project id of photo to upscale. Required to add item to download queue
     * @param it photo to upscale
     * @param results where the outcome goes: the batches' shared channel, or upscale()'s own
     */
    private suspend fun upscalePhoto(it: Photo, projectId: String, results: Channel<UpscaleResult> = resultChannel) {
        val startTime = System.currentTimeMillis()
        val filePath = it.printboxPhotoUrl

        // The elapsed time is recorded on every path, also when nothing was upscaled
        if (filePath != null) {
            val apiResult = repository.fetchPreviewsByIndex(it.calculateUpscaleFactor(), filePath, "jpg")
            // Nothing is reported once the result channel is closed
            if (!results.isClosedForSend) {
                when (apiResult) {
                    is ApiResult.Success -> {
                        Logger.log("Upscaling success for photo with id ${it.id} & filePath: ${it.absolutePath}")

                        val url = apiResult.data?.data?.picsartPhotoUrl
                        if (url == null) {
                            results.send(UpscaleResult.Fail(it.id))
                        } else {
                            // collectLatest cancels the handling of an earlier download result as
                            // soon as a newer one arrives.
                            repository.observeDownload(url).collectLatest { result ->
                                when (result) {
                                    is PicsartFilterApi.PicsartResult.Success -> {
                                        it.upscaleStatus = 3
                                        val downloadQueueItem = DownloadQueueItem().apply {
                                            downloadUrl = filePath
                                            itemId = it.id
                                            fileType = QueueItem.FILE_TYPE_IMAGE
                                            this.projectId = projectId
                                            photo = it
                                            destinationFileUriString = result.destinationFileUri.toString()
                                            destinationAbsolutePath = result.destinationFileUri.path
                                        }
                                        // Throws if the downloaded file URI has no path.
                                        val path = result.destinationFileUri.path!!
                                        downloadQueueItem.imageDimensionValidation(
                                            ImageDimensionReader.readImageDimensions(path)
                                        )
                                        // Success is reported only when the item's status after
                                        // the dimension check is STATUS_COMPLETED.
                                        if (downloadQueueItem.status == QueueItem.STATUS_COMPLETED) {
                                            results.send(UpscaleResult.Success(it.id, downloadQueueItem))
                                        } else {
                                            results.send(UpscaleResult.Fail(it.id))
                                        }
                                    }
                                    PicsartFilterApi.PicsartResult.Idle -> {
                                        Logger.log("Download Upscale photo failed for photo with id ${it.id} & filePath: ${it.absolutePath}")
                                        results.send(UpscaleResult.Fail(it.id))
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        Logger.log("Upscaling failed for photo with id ${it.id} & filePath: ${it.absolutePath}")
                        results.send(UpscaleResult.Fail(it.id))
                    }
                }
            }
        }

        totalUpscaleTime.addAndGet(System.currentTimeMillis() - startTime)
        // Counted also when the photo had no printbox URL or the channel was closed.
        upscaleCount.incrementAndGet()
    }

    /**
     * Upscales the one photo now and gives its outcome: Ready with the photo pointed at the
     * upscaled file, or Failed (also for no photo or a photo without a printbox URL).
     */
    suspend fun upscale(photo: Photo?): ImageEditorRepository.UpscaleState {
        if (photo?.printboxPhotoUrl == null) return ImageEditorRepository.UpscaleState.Failed
        val ownResults = Channel<UpscaleResult>(Channel.UNLIMITED)
        upscalePhoto(photo, "", ownResults)
        while (true) {
            when (val result = ownResults.tryReceive().getOrNull() ?: return ImageEditorRepository.UpscaleState.Failed) {
                is UpscaleResult.Success -> if (result.originalPhotoId == photo.id) {
                    photo.fileUriString = result.downloadQueueItem.destinationFileUriString
                    photo.absolutePath = result.downloadQueueItem.destinationAbsolutePath
                    return ImageEditorRepository.UpscaleState.Ready
                }
                is UpscaleResult.Fail -> if (result.originalPhotoId == photo.id) return ImageEditorRepository.UpscaleState.Failed
                is UpscaleResult.Upscaling -> {}
            }
        }
    }

    /**
     * Adds photos to be upscaled.
     *
     * @param projectId Add photos for project
     * @param photos List of photos to be Upscaled.
     */
    fun addPhotosToUpscale(projectId: String, photos: List<Photo>) {
        status = UpscaledStatus.RUNNING
        // The list is added only when at least one photo is not queued yet, and then it is added
        // whole, including photos already queued.
        if (!queuedPhotos.containsAll(photos)) {
            queuedPhotos.addAll(photos)
        }

        scope.launch {
            // Report every incoming photo as being upscaled
            photos.forEach { resultChannel.send(UpscaleResult.Upscaling(it.id)) }

            Logger.log("Starting picsart upscale queue")

            // Only photos with a printbox URL can be upscaled
            val filteredList = photos.filter { it.printboxPhotoUrl != null }
            filteredList.forEach {
                semaphore.acquire()

                try {
                    Logger.log("Upscaling photo with id ${it.id} & filePath: ${it.absolutePath}")
                    upscalePhoto(it, projectId)
                } finally {
                    semaphore.release()
                }
            }
        }
    }

    /**
     * Emits the download results of the filtered photo of [preview].
     * Fails with [NoFilterUrlException] when the preview has no URL.
     */
    fun downloadPhotoWithAppliedFilter(preview: PicsartFilterPreviewsResponse.FilterPreview): Flow<PicsartFilterApi.PicsartResult> {
        return channelFlow {
            // Throwing inside channelFlow fails the flow when it is collected, not when this
            // method is called.
            val url = preview.picsartPhotoUrl ?: throw NoFilterUrlException
            repository.observeDownload(url).collectLatest { result ->
                send(result)
            }
        }
    }

    fun reset() {
        queuedPhotos.clear()
        totalUpscaleTime.set(0)
        upscaleCount.set(0)
        // Only the child jobs are cancelled, so the scope stays active and later calls can still
        // launch.
        scope.coroutineContext[Job]?.children?.forEach {
            it.cancel()
        }
        status = UpscaledStatus.READY
    }

    /**
     * While upscaling is running, adds each photo of [photosToCheck] that is found in [queuedPhotos]
     * to the upscaling queue again.
     */
    fun requeueMatchingPhotos(
        photosToCheck: MutableList<out Photo>,
        projectId: String,
        queuedPhotos: ArrayList<Photo>
    ) {
        // The queuedPhotos parameter hides the field, so matches come from the caller's list.
        if (status == PicsartProcessor.UpscaledStatus.RUNNING) {
            photosToCheck.forEach {
                val photo = queuedPhotos.firstOrNull { queuedPhoto -> queuedPhoto.id == it.id }
                if (photo != null) {
                    // Each match launches its own batch, which waits on the shared semaphore.
                    addPhotosToUpscale(projectId, listOf(photo))
                }
            }
        }
    }

    /**
     * Status of the upscaling processor
     */
    enum class UpscaledStatus {
        READY,
        RUNNING,
        CANCELLED
    }

    sealed class UpscaleResult {
        data class Upscaling(val originalPhotoId: String) : UpscaleResult()
        data class Success(val originalPhotoId: String, val downloadQueueItem: DownloadQueueItem) : UpscaleResult()
        data class Fail(val originalPhotoId: String) : UpscaleResult()
    }

    object NoFilterUrlException : Exception()
}
