package queue

import app.di3.ErrorEvent
import com.ixritra.android.data.repository.QueueRepository
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.ixritra.android.data.model.QueueItem

/**
 * Reports the end of each download to the queue: the item found under the request's id is posted
 * as finished (STATUS_COMPLETED) or as failed for good (STATUS_UNABLE_TO_UPLOAD, with the download manager's message).
 */
class QueueDownloadListener(private val queueRepository: QueueRepository) : DownloadStatusListenerV1 {

    override fun onDownloadComplete(downloadRequest: DownloadRequest) {
        val item = queueRepository.downloadQueueItems.remove(downloadRequest.downloadId) ?: return
        queueRepository.queueItemLiveData.postValue(ErrorEvent(QueueItem.STATUS_COMPLETED, item))
    }

    override fun onDownloadFailed(downloadRequest: DownloadRequest, errorCode: Int, errorMessage: String?) {
        val item = queueRepository.downloadQueueItems.remove(downloadRequest.downloadId) ?: return
        queueRepository.queueItemLiveData.postValue(ErrorEvent(QueueItem.STATUS_UNABLE_TO_UPLOAD, item, "Download failed ($errorCode): $errorMessage"))
    }

    override fun onProgress(downloadRequest: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) {
        queueRepository.downloadQueueItems[downloadRequest.downloadId]?.progress = progress.toDouble()
    }
}
