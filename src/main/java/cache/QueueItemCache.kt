package cache

import app.dao.BaseDao
import com.ixritra.android.data.model.QueueItem

/** The completed-queue cache as a whole: read, emptied and refilled through its table. */
class QueueItemCache(private val dao: BaseDao<QueueItem>) {
    fun getAll(): List<QueueItem> = dao.readAll()

    fun clear() = dao.destroy()

    fun putAll(items: List<QueueItem>) = dao.writeAll(ArrayList(items))
}
