/*
 * Stores QueueItem records in the cachedCompletedQueueItem Paper book through BaseDao.
 */
package app.dao

import com.ixritra.android.data.model.QueueItem

class CompletedQueueItemDao : BaseDao<QueueItem>("cachedCompletedQueueItem") {
    val cacheName = "cachedCompletedQueueItem"
}
