package com.ixritra.android.data.repository

import androidx.lifecycle.MutableLiveData
import app.dao.CompletedQueueItemDao
import cache.QueueItemCache
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.util.setValueOnMainContext
import app.di3.ErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class deals with caching mechanism for completed Queue Items.
 */
class CachedCompletedQueueItemRepository {

    private val queueCache = CompletedQueueItemDao()
    @JvmField val cache = QueueItemCache(queueCache)
    val completedQueueItems = MutableLiveData<ErrorEvent<List<QueueItem?>?>?>()

    /**
     * This caches the given queueItem.
     *
     * @param queueItem QueueItem to be added to the cache
     */
    fun cacheQueueItem(queueItem: QueueItem) {
        // Store queueItem under an id made of cache name, project, item and type
        val projectId = queueItem.projectId
        val responseId = queueItem.itemId
        val type = if (queueItem is UploadQueueItem) "upload" else "download"
        // The id is written onto the item itself. For example, cache "c", project "p1", item "7"
        // and an upload give "c_p1_7_upload", so an upload and a download of the same item get
        // distinct ids.
        queueItem.id = queueCache.cacheName + "_" + projectId + "_" + responseId + "_" + type
        queueCache.writeModel(queueItem)
    }

    /**
     * This publishes all cached queueItems whose id was made for the given project id.
     *
     * @param projectId `projectId` to get the queue list for.
     */
    fun getAllCachedCompletedQueueItems(projectId: String?) {
        // The cache is read on the IO dispatcher and the result is set on the main context.
        CoroutineScope(Dispatchers.IO).launch {
            // A null projectId throws inside the coroutine and nothing is published.
            val cachedProjectId = projectId!!
            val items = queueCache.readAll()
            val queueItems: MutableList<QueueItem?> = ArrayList()
            for (item in items) {
                // Only ids starting with the cache name and the project id are kept; items with a
                // null id are skipped.
                if (item.id?.startsWith(queueCache.cacheName + "_" + cachedProjectId + "_") == true) {
                    queueItems.add(item)
                }
            }
            // Always status 2, even when no item matched.
            completedQueueItems.setValueOnMainContext(ErrorEvent(2, queueItems))
        }
    }
}
