package com.ixritra.android.module.advancededitor.repository

import android.content.Context
import android.net.Uri

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.DefaultPicsArtApi
import com.ixritra.android.data.model.PicsartFilterEffectsResponse
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.PicsartGeneralResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import app.slides.PicsartFilterApi
import java.io.File
import java.net.URL

class DefaultPicsartRepository(val context: Context) : PicsartFilterApi {

    private val api = DefaultPicsArtApi(context)

    override suspend fun getFilterEffects(): ApiResult<PicsartFilterEffectsResponse> =
        api.getFilters()

    override suspend fun getFilterPreviews(
        apiKey: String,
        filterId: String,
        previewId: String,
        sessionId: String
    ): ApiResult<PicsartFilterPreviewsResponse> =
        api.getFilterPreviewsForPhoto(apiKey, filterId, previewId, sessionId)

    override suspend fun applyFilterEffect(
        effectId: Int,
        sessionId: String,
        userId: String
    ): ApiResult<PicsartGeneralResponse> =
        api.applyFilterOnPhoto(effectId.toString(), sessionId, userId)

    override suspend fun getGeneralFilterResponse(
        apiKey: String,
        userId: String,
        sessionId: String,
    ): ApiResult<PicsartGeneralResponse> =
        api.applyFilterOnPhoto(apiKey, userId, sessionId)

    /**
     * Downloads [url] into the app's cache and emits the file's Uri; Idle when there is no url or
     * the download fails.
     */
    override fun observeDownload(url: String?): Flow<PicsartFilterApi.PicsartResult> = flow {
        val result = url?.let { source ->
            runCatching {
                val file = File(context.cacheDir, "picsart_" + source.hashCode().toUInt() + ".jpg")
                URL(source).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                PicsartFilterApi.PicsartResult.Success(Uri.fromFile(file))
            }.getOrNull()
        } ?: PicsartFilterApi.PicsartResult.Idle
        emit(result)
    }.flowOn(Dispatchers.IO)

    suspend fun fetchPreviewsByIndex(
        index: Int,
        effectId: String,
        intensity: String
    ): ApiResult<PicsartGeneralResponse> {
        // Example: index 2 is sent as "x2". Intensity is passed before effectId.
        return api.upscalePhoto("x$index", intensity, effectId)
    }
}
