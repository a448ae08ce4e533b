package queue

import com.ixritra.android.data.model.QueueItem

/** Orders queue items by their own order (QueueItem.compareTo). */
class QueueItemComparator : Comparator<QueueItem> {
    override fun compare(first: QueueItem, second: QueueItem): Int = first.compareTo(second)
}
