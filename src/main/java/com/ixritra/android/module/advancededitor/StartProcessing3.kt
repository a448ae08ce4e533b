package com.ixritra.android.module.advancededitor

import com.ixritra.android.module.advancededitor.processors.PicsartProcessor

private suspend fun EditorViewModel.startProcessing3() {
    picsartProcessor.resultChannel.asFlow().collect { result ->
        when (result) {
            is PicsartProcessor.UpscaleResult.Upscaling -> {
                // The repository and the photo tray get the same status so both stay in step.
                // Progress is recomputed afterwards.
                getEditorDataRepository().updateUpscaleStatus(
                    2,
                    result.originalPhotoId
                )
                photoTray.setUpscaleStatus(
                    2,
                    result.originalPhotoId
                )
                updateUpscaleProgress()
            }
            is PicsartProcessor.UpscaleResult.Success -> {
                getCachedCompletedQueueItemRepository().cacheQueueItem(
                    result.downloadQueueItem
                )
                // The item is cached and added to pendingActions before onDownloadCompleted
                // handles it.
                pendingActions.add(result.downloadQueueItem)
                onDownloadCompleted(result.downloadQueueItem)
            }
            is PicsartProcessor.UpscaleResult.Fail -> {
                // A failure is recorded in both places too, and progress is recomputed as for
                // upscaling.
                getEditorDataRepository().updateUpscaleStatus(
                    4,
                    result.originalPhotoId
                )
                photoTray.setUpscaleStatus(
                    4,
                    result.originalPhotoId
                )
                updateUpscaleProgress()
            }
        }
    }
}
