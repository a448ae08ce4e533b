package collection

import com.ixritra.android.data.model.DownloadQueueItem

/** The download queue items being downloaded, by the id of their download request. */
class QueueItemMap : HashMap<Int, DownloadQueueItem>()
