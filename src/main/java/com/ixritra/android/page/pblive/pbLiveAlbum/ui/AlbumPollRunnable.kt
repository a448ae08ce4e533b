/*
 * Polls the album. Each run starts makeAPICall in the activity's lifecycle scope, using the
 * intent's URL_IDENTIFIER extra or an empty string, and then schedules itself again on the
 * activity's main handler.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class AlbumPollRunnable(
    private val activity: PbLiveAlbumActivity
) : Runnable {
    override fun run() {
        val urlIdentifier =
            activity.intent.getStringExtra("URL_IDENTIFIER") ?: ""
        activity.lifecycleScope.launch {
            activity.makeAPICall(urlIdentifier)
        }
        // The next run is scheduled 20000 ms (20 seconds) later without waiting for the launched
        // call. Removing this runnable from mainHandler ends the loop.
        activity.mainHandler.postDelayed(this, 20000)
    }
}
