/*
 * Consumes upscale results from the processor channel. Upscaling sets status 2 and Fail sets
 * status 4 for the original photo, in both the data repository and the photo tray, and each then
 * refreshes upscale progress. Success caches the downloaded queue item and passes it to
 * onQueueItemDownloaded.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.module.advancededitor.processors.PicsartProcessor
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun EditorViewModel.collectUpscaleResults() {
    // The call suspends for as long as the result channel stays open.
    picsartProcessor.resultChannel.receiveAsFlow().collect { result ->
        when (result) {
            is PicsartProcessor.UpscaleResult.Upscaling -> {
                // The repository and the tray get the same status code, so both stay in step.
                editorDataRepository.updateUpscaleStatus(
                    2,
                    result.originalPhotoId
                )
                photoTray.updateUpscaleStatus(
                    2,
                    result.originalPhotoId
                )
                updateUpscaleProgress()
            }
            is PicsartProcessor.UpscaleResult.Success -> {
                cachedCompletedQueueItemRepository.cacheQueueItem(
                    result.downloadQueueItem
                )
                // The item is cached and added to pendingItems before onQueueItemDownloaded
                // handles it.
                pendingItems.add(result.downloadQueueItem)
                onQueueItemDownloaded(result.downloadQueueItem)
            }
            is PicsartProcessor.UpscaleResult.Fail -> {
                editorDataRepository.updateUpscaleStatus(
                    4,
                    result.originalPhotoId
                )
                photoTray.updateUpscaleStatus(
                    4,
                    result.originalPhotoId
                )
                updateUpscaleProgress()
            }
        }
    }
}
