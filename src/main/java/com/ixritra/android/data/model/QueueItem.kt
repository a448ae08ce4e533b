/*
 * Base for parcelable, persisted queue entries carrying an item id, a file type, a status code,
 * progress and a project id. Equality looks only at download or upload items and their item ids.
 * Sorting ranks downloads before uploads and ignores status and progress.
 */
package com.ixritra.android.data.model

import android.os.Parcelable

abstract class QueueItem(
    var itemId: String? = null,
    var fileType: Int = 0,
    var status: Int = 0,
    var progress: Double = 0.0,
    var projectId: String = "",
    var photo: Photo? = null
) : Parcelable, Comparable<QueueItem>, PaperModel {

    override var id: String? = null

    /**
     * Only itemId is compared, so a download and an upload sharing an id are equal; any other
     * subclass is never equal, even to itself.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is DownloadQueueItem -> {
                other.itemId.equals(itemId)
            }
            is UploadQueueItem -> {
                other.itemId.equals(itemId)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Orders by type: downloads first, then uploads, then anything else.
     */
    override fun compareTo(other: QueueItem): Int = typeRank(this).compareTo(typeRank(other))

    /**
     * For a download against an upload this gives 0 versus 1, so compareTo returns a negative
     * value.
     */
    private fun typeRank(item: QueueItem): Int = when (item) {
        is DownloadQueueItem -> 0
        is UploadQueueItem -> 1
        else -> 2
    }

    companion object {
        @Transient
        const val STATUS_READY_FOR_QUEUE = 10
        @Transient
        const val STATUS_STARTED = 21
        @Transient
        const val STATUS_IN_PROGRESS = 22
        @Transient
        const val STATUS_COMPLETED = 23
        @Transient
        const val STATUS_PAUSED = 24
        @Transient
        const val STATUS_ERROR = 25
        @Transient
        const val STATUS_UNABLE_TO_UPLOAD = 26

        @Transient
        const val FILE_TYPE_IMAGE = 100
        @Transient
        const val FILE_TYPE_OTHER = 101
    }
}
