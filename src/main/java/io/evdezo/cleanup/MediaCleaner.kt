/*
 * Deletes cached media and records when cleanup happened, all through shared preferences.
 * deleteUnusedImages drops each given image's preference entry and its file, then stamps the
 * current time. isMediaExpired reads that stamp back and reports whether the stored expiry window
 * has passed since, so callers can decide when to clean again. cleanOldUploads removes the file
 * and preference key of every zip download last updated more than 15 days ago.
 */
package io.evdezo.cleanup

import android.content.Context
import io.evdezo.core.logger.HSLLogger
import io.evdezo.core.logger.LogGroup
import io.evdezo.download.ZipDownloadInfo
import java.io.File
import java.util.concurrent.TimeUnit

internal object MediaCleaner {
    /**
     * Keys are entry names in the "IMAGES" preferences and values must be String file paths, since
     * each value is cast to String to build the File.
     */
    fun deleteUnusedImages(map: Map<String, Any?>, context: Context) {
        val imageCache = context.getSharedPreferences("IMAGES", 0)
        val edit = imageCache.edit()
        map.entries.forEach { entry ->
            HSLLogger.d("HSLMediaCleanerHelper: Deleting unused image, Name" + entry.value)
            edit?.remove(entry.key)
            val file = File(entry.value as String)
            try {
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Throwable) {
                HSLLogger.printStackTrace(
                    e,
                    "HSLMediaCleanerHelper: Something went wrong. While Evdezo sdk is trying to delete file: ${file.name}",
                    LogGroup.PT
                )
            }
        }
        // Removals are batched in one editor and applied once, after every file has been tried.
        edit?.apply()

        val curTimeMillis = System.currentTimeMillis()
        val sharedPref = context.getSharedPreferences("_EVDEZO_MEDIA_EXPIRY_SP", 0)
        // This stamp is the start point that isMediaExpired adds the expiry window to.
        sharedPref?.edit()?.putLong("_EVDEZO_MEDIA_EXPIRY_TIMESTAMP", curTimeMillis)?.apply()
    }

    /**
     * With no stamp saved, prefValue is 0, so any current time reaches the window and this returns
     * true. The default window of 302400000 ms is 84 hours. A null context passes the first read
     * but throws at the `!!` below.
     */
    fun isMediaExpired(context: Context?): Boolean {
        val prefValue = context?.getSharedPreferences("_EVDEZO_MEDIA_EXPIRY_SP", 0)
            ?.getLong("_EVDEZO_MEDIA_EXPIRY_TIMESTAMP", 0) ?: 0L
        val expSecs = context!!.getSharedPreferences("_EVDEZO_MEDIA_EXPIRY_SP", 0)
            .getLong("_EVDEZO_MEDIA_EXPIRY_KEY", 302400000L)
        val expValue = prefValue + expSecs
        return System.currentTimeMillis() >= expValue
    }

    fun cleanOldUploads(context: Context) {
        try {
            val preferences = CacheFiles.getPreferences(context)
            val allKeys: List<String> = preferences.all.keys.toList()
            val currentTimeMillis: Long = System.currentTimeMillis()
            for (key: String in allKeys) {
                // Example: lastUpdated 16 days ago gives toDays 16 > 15, so it is deleted; exactly
                // 15 days is kept; lastUpdated 0 is always skipped.
                CacheFiles.getZipDownloadInfo(context, key)?.let { zipDownloadInfo: ZipDownloadInfo ->
                    if (zipDownloadInfo.lastUpdated > 0 && TimeUnit.MILLISECONDS.toDays(
                            currentTimeMillis - zipDownloadInfo.lastUpdated
                        ) > 15
                    ) {
                        CacheFiles.getFile(context, key).apply {
                            this?.let {
                                CacheFiles.clear(this)
                                this.delete()
                            }
                        }
                        // The key is removed even when getFile returned null, so the entry is not
                        // checked again.
                        CacheFiles.getPreferences(context).edit().remove(key).apply()
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure ends the whole pass, so keys after the failing one wait for the next
            // call.
            HSLLogger.printStackTrace(e)
        }
    }
}
