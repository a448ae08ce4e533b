package com.ixritra.android.module.advancededitor.repository

import android.content.Context

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.DefaultPicsArtApi
import com.ixritra.android.data.model.PicsartFilterEffectsResponse
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.PicsartGeneralResponse

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import app.slides.PicsartFilterApi

class DefaultPicsartRepository(val context: Context) : PicsartFilterApi {

    private val api = DefaultPicsArtApi(context)

    override suspend fun fetchFilterEffects(): ApiResult<PicsartFilterEffectsResponse> =
        api.getFilters()

    override suspend fun fetchFilterPreviews(
        url: String,
        filterKey: String,
        effectName: String,
        effectIcon: String
    ): ApiResult<PicsartFilterPreviewsResponse> =
        api.getFilterPreviewsForPhoto(url, filterKey, effectName, effectIcon)

    override suspend fun fetchGeneralResponse(
        effectId: String,
        intensity: String,
        photoUrl: String,
    ): ApiResult<PicsartGeneralResponse> =
        api.applyFilterOnPhoto(effectId, intensity, photoUrl)

    override fun startImageDownload(downloadUrl: String): Flow<DownloadImageSupport.DownloadStatus> =
        callbackFlow {
            // trySend does not suspend. A status is dropped if the channel buffer is full or the
            // collector has gone.
            DownloadImageSupport.startImageDownload(context, downloadUrl) { status -> trySend(status) }
            // Keeps the flow open until the collector cancels. Nothing shown here closes it, so it
            // never completes on its own.
            awaitClose()
        }

    override suspend fun fetchPreviewsByIndex(
        index: Int,
        effectId: String,
        intensity: String
    ): Any? {
        // Example: index 2 is sent as "x2". Intensity is passed before effectId.
        return api.upscalePhoto("x$index", intensity, effectId)
    }
}
