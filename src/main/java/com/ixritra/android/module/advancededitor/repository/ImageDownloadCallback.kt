package com.ixritra.android.module.advancededitor.repository

import com.thin.downloadmanager.DownloadRequest
import download.DownloadStatusCallback
import kotlinx.coroutines.channels.ProducerScope
import repository.PicsartRepository

class ImageDownloadCallback(
    private val producer: ProducerScope<PicsartRepository.ImageDownloadResult>
) : DownloadStatusCallback {

    /**
     * Each terminal callback sends exactly one result and then closes the producer, which ends the
     * collecting flow.
     */
    override fun onDownloadFailed(downloadRequest: DownloadRequest?, errorCode: Int, errorMessage: String?) {
        producer.trySend(PicsartRepository.ImageDownloadResult.Failure)
        producer.close()
    }

    override fun onDownloadComplete(downloadRequest: DownloadRequest?) {
        // A null request is reported as Failure because there is no destination to return.
        downloadRequest?.let { request ->
            val uri = request.destinationURI
            producer.trySend(PicsartRepository.ImageDownloadResult.Success(uri))
        } ?: producer.trySend(PicsartRepository.ImageDownloadResult.Failure)
        producer.close()
    }

    override fun onProgress(downloadRequest: DownloadRequest?, totalBytes: Long, downloadedBytes: Long, progress: Int) {}
}
