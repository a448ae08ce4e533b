/*
 * Declares the filter calls: a download observed as a Flow of PicsartResult, and suspending
 * requests that return ApiResult for filter previews, applying an effect by id, listing effects
 * and a general response.
 */
package app.slides

import android.net.Uri
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PicsartFilterEffectsResponse
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.PicsartGeneralResponse
import kotlinx.coroutines.flow.Flow

interface PicsartFilterApi {

    fun observeDownload(url: String?): Flow<PicsartResult>

    suspend fun getFilterPreviews(
        apiKey: String,
        filterId: String,
        previewId: String,
        sessionId: String
    ): ApiResult<PicsartFilterPreviewsResponse>

    suspend fun applyFilterEffect(
        effectId: Int,
        sessionId: String,
        userId: String
    ): ApiResult<PicsartGeneralResponse>

    suspend fun getFilterEffects(): ApiResult<PicsartFilterEffectsResponse>

    suspend fun getGeneralFilterResponse(
        apiKey: String,
        userId: String,
        sessionId: String
    ): ApiResult<PicsartGeneralResponse>

    /**
     * Idle carries no data, while Success carries the Uri of the destination file.
     */
    sealed class PicsartResult {
        object Idle : PicsartResult()
        data class Success(val destinationFileUri: Uri) : PicsartResult()
    }
}
