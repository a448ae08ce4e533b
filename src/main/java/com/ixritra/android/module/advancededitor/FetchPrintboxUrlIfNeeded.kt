package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader

internal suspend fun EditorViewModel.fetchPrintboxUrlIfNeeded() {
    // Returns early if the project id, country, currency or session id is null.
    val (projectId, countryIsoCode, currencyIsoCode, printboxToken) = arrayOf(
        project.id,
        userRepository.preferences.getCountryIsoCode(),
        userRepository.preferences.getCurrencyIsoCode(),
        userRepository.getUser()?.printBoxSessionId,
    )
        .takeUnless { values -> values.any { it == null } }
        ?.filterNotNull()
        ?: return

    val batchedQueueItem = queueRepository.getBatchedQueue(projectId)

    // Fetch only when the batched queue status is not 12 and no non-theme image has a printbox URL
    // yet.
    val shouldFetchPrintboxPhotoUrl = !(batchedQueueItem != null &&
            batchedQueueItem.status == 12) &&
            editorDataRepository.slides.all {
                it.nonThemeImageTypeComponents.all { imageComponent ->
                    imageComponent.photo?.printboxPhotoUrl == null
                }
            }

    // Queue items are applied whether or not a fetch follows.
    batchedQueueItem?.queueItems?.forEach { editorDataRepository.applyQueueItem(it) }

    if (shouldFetchPrintboxPhotoUrl) {
        val praRequestHeader = PrintBoxPhotoRequestHeader(
            country = countryIsoCode,
            currency = currencyIsoCode,
        )

        projectEditingRepository.getPrintboxPhotos(
            projectId,
            printboxToken,
            praRequestHeader,
        )?.results?.forEach { photoResponse ->
            val imageComponent = editorDataRepository.slides
                .flatMap { it.nonThemeImageTypeComponents }
                .find {
                    // Matches by file id, and only the first matching component is updated.
                    it.fileData?.id == photoResponse.id
                }

            imageComponent?.photo?.printboxPhotoUrl = photoResponse.url
        }
    }
}
