/*
 * Turns download-manager callbacks into a coroutine producer. A failed or completed download sends
 * one PicsartResult and then closes the channel, so a collector sees at most one result per
 * download.
 */
package com.ixritra.android.module.advancededitor.repository

import app.slides.PicsartFilterApi
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import kotlinx.coroutines.channels.ProducerScope

class ImageDownloadCallback(
    private val producer: ProducerScope<PicsartFilterApi.PicsartResult>
) : DownloadStatusListenerV1 {

    /**
     * The error code and message are dropped. The collector only sees Idle, the same result a null
     * completed request gives.
     */
    override fun onDownloadFailed(downloadRequest: DownloadRequest?, errorCode: Int, errorMessage: String?) {
        producer.trySend(PicsartFilterApi.PicsartResult.Idle)
        producer.close()
    }

    override fun onDownloadComplete(downloadRequest: DownloadRequest?) {
        // A null request is reported as Idle because there is no destination to return.
        downloadRequest?.let { request ->
            val uri = request.destinationURI
            producer.trySend(PicsartFilterApi.PicsartResult.Success(uri))
        } ?: producer.trySend(PicsartFilterApi.PicsartResult.Idle)
        // Closing after the send ends the stream; any later trySend returns a failed result
        // instead of delivering.
        producer.close()
    }

    /**
     * Progress callbacks are ignored, so collectors get no intermediate updates.
     */
    override fun onProgress(downloadRequest: DownloadRequest?, totalBytes: Long, downloadedBytes: Long, progress: Int) {}
}
