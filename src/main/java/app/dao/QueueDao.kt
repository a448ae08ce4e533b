/*
 * Stores BatchedQueue records in the queues book under the key queues_ plus the project id, so
 * each project's queue can be found again.
 */
package app.dao

import crash.CrashReporter
import logging.Logger
import com.ixritra.android.data.model.BatchedQueue

class QueueDao : BaseDao<BatchedQueue>("queues") {

    val cacheName = "queues"

    /** Every stored queue, as the queue service reads them when it decides on the upload reminder. */
    fun getAll(): List<BatchedQueue> = readAll()

    fun getByProjectId(projectId: String): BatchedQueue? {
        return readModel(cacheName + "_" + projectId)
    }

    /**
     * A queue with projectId p1 and no id is saved under queues_p1, and an id it already has is
     * kept. A null projectId or a failed write records an Error and returns null.
     */
    fun saveWithProjectId(queue: BatchedQueue): BatchedQueue? {
        if (queue.projectId != null) {
            if (queue.id == null) {
                queue.id = cacheName + "_" + queue.projectId
            }

            val savedQueue = writeModel(queue)
            if (savedQueue != null) {
                return savedQueue
            }
        }
        val error = Error("Project ID in QueueDao.saveWithProjectId is null")
        CrashReporter.instance.recordException(error)
        Logger.log(error, "Save error: " + error.message)
        return null
    }
}
