/*
 * Tracks one project's batch of queue items: a status code from the STATUS constants, a cached
 * count of upload and download items, and a recovery-attempt counter compared with
 * MAXIMUM_RECOVERY_ATTEMPT. Running items, upload errors and the attempt count are transient
 * fields; equality compares projectId only.
 */
package com.ixritra.android.data.model

import java.util.PriorityQueue

class BatchedQueue(
    var projectId: String? = null
) : PaperModel {

    override var id: String? = null
    var queueItems: MutableList<QueueItem> = ArrayList<QueueItem>()
    @Transient var runningQueueItems = PriorityQueue<QueueItem>()
    @Transient var recoveryAttempt = 0
    @Transient var uploadErrors = HashMap<String, QueueItem>()
    var status = 0
    var type = 0
    var createdOnAppVersion = 0

    var isProjectStatusReady = true

    /**
     * A stored zero means unset, so a read counts the list instead. For example, 3 uploads and 2
     * downloads give 5, and a true zero is recounted on each read.
     */
    var totalUploadQueueItems = 0
        get() {
            if (field == 0) {
                field = currentTotalUploadQueueItems
            }
            return field
        }

    private val currentTotalUploadQueueItems: Int
        get() {
            var total = 0

            total += queueItems.filterIsInstance<UploadQueueItem>().size
            total += queueItems.filterIsInstance<DownloadQueueItem>().size

            return total
        }

    companion object {
        @Transient const val STATUS_INIT = 10
        @Transient const val STATUS_STARTED = 11
        @Transient const val STATUS_IN_PROGRESS = 12
        @Transient const val STATUS_COMPLETED = 13
        @Transient const val STATUS_PAUSED = 14
        @Transient const val STATUS_ERROR = 15
        @Transient const val STATUS_INCOMPLETE = 16
    }

    override fun equals(other: Any?): Boolean {
        if (other is BatchedQueue) {
            return other.projectId == this.projectId
        }

        return false
    }

    /**
     * Call this after queueItems changes, since the getter recounts only while the stored value is
     * zero.
     */
    fun reCalculateTotalUploadQueueItem() {
        this.totalUploadQueueItems = currentTotalUploadQueueItems
    }

    fun increaseRecoveryAttempt() {
        this.recoveryAttempt++
    }

    fun resetRecoveryAttempt() {
        this.recoveryAttempt = 0
    }

    /**
     * With the maximum at 1, a single increaseRecoveryAttempt call reaches it.
     */
    val hasReachedMaximumRecoveryAttempt: Boolean
        get() = recoveryAttempt >= MAXIMUM_RECOVERY_ATTEMPT
}
