package app.download

import android.app.DownloadManager
import android.content.Context

/** Holder for a [DownloadManager] instance
 * Helper class
 */
class DownloadManagerHolder(
    context: Context
) {
    /**
     * getSystemService can return null, so callers must handle a missing DownloadManager.
     */
    val downloadManager: DownloadManager? =
        context.getSystemService(
            DownloadManager::class.java
        )
}
