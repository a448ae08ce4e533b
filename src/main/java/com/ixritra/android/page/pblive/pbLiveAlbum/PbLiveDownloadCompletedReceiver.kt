/*
 * Turns the system's download-complete broadcast into an in-app local broadcast that carries the
 * download's status. It finds the finished download by id through DownloadManager and reads its
 * status column. It then sends that status under the "download_pb_live_photo" action, so listeners
 * in the same process can react without a system-wide broadcast.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class PbLiveDownloadCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            val downloadManager = context.getSystemService(DownloadManager::class.java)

            if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // -1 is the default passed to getLongExtra, so a completion broadcast without an
                // id is ignored.
                if (downloadId != -1L) {
                    val broadcastIntent = Intent("download_pb_live_photo")
                    val query: DownloadManager.Query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    val cursor: Cursor = downloadManager.query(query)
                    // The status stays -1 when the query returns no row, for example if the
                    // download was removed first, and listeners receive -1.
                    var downloadStatus = -1
                    if (cursor.moveToFirst()) {
                        downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        cursor.close()
                    }
                    broadcastIntent.putExtra("pb_live_photo_download_status", downloadStatus)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                }
            }
        }
    }
}
