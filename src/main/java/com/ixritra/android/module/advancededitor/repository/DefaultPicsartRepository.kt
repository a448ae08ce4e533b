/*
 * Exposes the PicsArt filter calls behind PicsartFilterApi by forwarding each suspend method to
 * one DefaultPicsArtApi built from the context, and turns a ThinDownloadManager download into a
 * flow. The API calls return the ApiResult unchanged. The download path maps a url to a cache
 * file, queues it and leaves the flow open until the listener or the collector closes it.
 */
package com.ixritra.android.module.advancededitor.repository

import android.content.Context
import android.net.Uri

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.DefaultPicsArtApi
import com.ixritra.android.data.model.PicsartFilterEffectsResponse
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.PicsartGeneralResponse

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.ThinDownloadManager

import app.slides.PicsartFilterApi
import java.io.File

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
     * One manager is shared by every flow from this repository, so each flow cancels only its own
     * request by id.
     */
    private val downloadManager = ThinDownloadManager()

    /**
     * Downloads [url] into the app's cache and emits the file's Uri, or Idle when there is no url
     * or the download fails; the flow ends after that one result.
     */
    override fun observeDownload(url: String?): Flow<PicsartFilterApi.PicsartResult> = callbackFlow {
        // Stays null on the no-url path, so awaitClose then has nothing to cancel.
        var downloadId: Int? = null
        if (url == null) {
            send(PicsartFilterApi.PicsartResult.Idle)
            close()
        } else {
            // The unsigned hash keeps a minus sign out of the name, so the same url always maps to
            // the same cache path; two urls with equal hashes share a path.
            val file = File(context.cacheDir, "picsart_" + url.hashCode().toUInt() + ".jpg")
            val request = DownloadRequest(Uri.parse(url)).apply {
                destinationURI = Uri.fromFile(file)
                // The listener receives this producer scope, so the result and the closing of the
                // flow come from its callbacks.
                statusListener = ImageDownloadCallback(this@callbackFlow)
            }
            downloadId = downloadManager.add(request)
        }
        // Suspends until the flow is closed; if the collector stops first, the queued download is
        // cancelled.
        awaitClose { downloadId?.let { downloadManager.cancel(it) } }
    }

    suspend fun fetchPreviewsByIndex(
        index: Int,
        effectId: String,
        intensity: String
    ): ApiResult<PicsartGeneralResponse> {
        // The index is prefixed with "x", so index 2 is sent as "x2".
        return api.upscalePhoto("x$index", intensity, effectId)
    }
}
