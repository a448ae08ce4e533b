package queue

import app.di3.ErrorEvent
import com.ixritra.android.data.repository.QueueRepository
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1

/**
 * Reports the end of each download to the queue: the item found under the request's id is posted
 * as finished (23) or as failed for good (26, with the download manager's message).
 */
class QueueDownloadListener(private val queueRepository: QueueRepository) : DownloadStatusListenerV1 {

    override fun onDownloadComplete(downloadRequest: DownloadRequest) {
        val item = queueRepository.downloadQueueItems.remove(downloadRequest.downloadId) ?: return
        queueRepository.queueItemLiveData.postValue(ErrorEvent(23, item))
    }

    override fun onDownloadFailed(downloadRequest: DownloadRequest, errorCode: Int, errorMessage: String?) {
        val item = queueRepository.downloadQueueItems.remove(downloadRequest.downloadId) ?: return
        queueRepository.queueItemLiveData.postValue(ErrorEvent(26, item, "Download failed ($errorCode): $errorMessage"))
    }

    override fun onProgress(downloadRequest: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) {
        queueRepository.downloadQueueItems[downloadRequest.downloadId]?.progress = progress.toDouble()
    }
}
