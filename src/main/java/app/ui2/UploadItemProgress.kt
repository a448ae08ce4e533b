/*
 * Upload progress for a project: successful uploads against queued items.
 */
package app.ui2

data class UploadItemProgress(val projectId: String?, val numberOfSuccessfulUploads: Int, val totalOfUploadingQueueItem: Int)
