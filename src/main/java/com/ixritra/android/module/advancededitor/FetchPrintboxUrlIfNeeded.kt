/*
 * Restores printbox photo URLs for the project's non-theme image components. It first replays
 * queued uploads and downloads from the batched queue into the editor data. Then it fetches all
 * project photos with the user's printbox session and matches them to components by file id. It
 * skips the fetch if the queue is in progress or if any component already has a URL.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.BatchedQueue
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.UploadQueueItem

internal suspend fun EditorViewModel.fetchPrintboxUrlIfNeeded() {
    // Returns early if the project id, store, currency or session id is null.
    val (projectId, storeCode, currencyIsoCode, printboxToken) = arrayOf(
        project.id,
        userRepository.sharedPreferenceManager.store,
        userRepository.sharedPreferenceManager.currency,
        userRepository.getUser()?.printBoxSessionId,
    )
        .takeUnless { values -> values.any { it == null } }
        ?.filterNotNull()
        ?: return

    // This is null when the project has no batched queue, which counts as not in progress.
    val batchedQueueItem = queueRepository.getBatchedQueue(projectId)

    // Fetch only when the batched queue status is not STATUS_IN_PROGRESS and no non-theme image has a printbox URL
    // yet.
    val shouldFetchPrintboxPhotoUrl = !(batchedQueueItem != null &&
            batchedQueueItem.status == BatchedQueue.STATUS_IN_PROGRESS) &&
            editorDataRepository.slides.all {
                it.nonThemeImageTypeComponents.all { imageComponent ->
                    imageComponent.photo?.printboxPhotoUrl == null
                }
            }

    // Queue items are replayed even when the fetch is skipped. Item types other than upload or
    // download are ignored.
    batchedQueueItem?.queueItems?.forEach {
        when (it) {
            is UploadQueueItem -> editorDataRepository.onPhotoUploaded(it)
            is DownloadQueueItem -> editorDataRepository.onPhotoDownloaded(project, it)
        }
    }

    if (shouldFetchPrintboxPhotoUrl) {
        val praRequestHeader = PrintBoxPhotoRequestHeader(
            currency = currencyIsoCode,
            store = storeCode,
        )

        // A null response skips matching. A photo with no component of matching file id is
        // dropped, and only the first match gets the URL.
        projectEditingRepository.getAllPhotos(
            printboxToken,
            projectId,
            praRequestHeader,
        )?.forEach { photoResponse ->
            val imageComponent = editorDataRepository.slides
                .flatMap { it.nonThemeImageTypeComponents }
                .find {
                    it.fileData?.id == photoResponse.id
                }

            imageComponent?.photo?.printboxPhotoUrl = photoResponse.url
        }
    }
}
