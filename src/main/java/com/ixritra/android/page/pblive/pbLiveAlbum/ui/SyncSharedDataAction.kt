/*
 * Each call launches a coroutine in the given scope that calls SyncSharedDataBlock with the
 * nullable session config.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import state.SessionConfig

class SyncSharedDataAction(val sharedData : SessionConfig?, val scope: CoroutineScope):() -> Unit {
    override fun invoke() {
        scope.launch { SyncSharedDataBlock(sharedData) }
    }
}
