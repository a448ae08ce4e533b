@file:JvmName("BatchedQueueKt")

package com.ixritra.android.data.model

import com.ixritra.android.type.MobileProjectStatus

const val MAXIMUM_RECOVERY_ATTEMPT = 1

// Queue item STATUS_UNABLE_TO_UPLOAD marks an item that could not be uploaded
fun BatchedQueue.unableToUploadCount(): Int =
    this.queueItems.count { queue -> queue.status == QueueItem.STATUS_UNABLE_TO_UPLOAD }

fun BatchedQueue.removeUnableToUploadQueue() {
    // Must be counted before the filter below removes these items.
    val unableToUploadQueueCounts = queueItems.count { queue -> queue.status == QueueItem.STATUS_UNABLE_TO_UPLOAD }
    val totalBeforeRemoval = totalUploadQueueItems
    queueItems = queueItems.filter { queue -> queue.status != QueueItem.STATUS_UNABLE_TO_UPLOAD }.toMutableList()
    // The total is read through the getter before filtering, so a stored zero is recounted from
    // the full list before subtracting.
    totalUploadQueueItems = totalBeforeRemoval - unableToUploadQueueCounts
}

/**
 * STARTED, PAUSED and INCOMPLETE have no matching project status and return null.
 */
fun BatchedQueue.getMobileProjectStatusFromBatchQueueStatus(): MobileProjectStatus? =
    when (this.status) {
        BatchedQueue.STATUS_COMPLETED -> MobileProjectStatus.READY
        BatchedQueue.STATUS_IN_PROGRESS -> MobileProjectStatus.UPLOADING
        BatchedQueue.STATUS_ERROR -> MobileProjectStatus.ERROR
        BatchedQueue.STATUS_INIT -> MobileProjectStatus.CREATED
        else -> null
    }
