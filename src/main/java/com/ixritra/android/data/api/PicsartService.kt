package com.ixritra.android.data.api

import com.ixritra.android.data.model.PicsartFilterEffectsResponse
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.PicsartGeneralResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The photo tools of the Picsart API that the editor uses; each call carries the API key header.
 * The parts are named by what DefaultPicsArtApi's callers put in each place (the photo's URL, the
 * upscale factor "x2", the format, the effect names, the preview size), whatever its parameters say.
 */
interface PicsartService {
    @GET("effects")
    suspend fun getFilters(@Header("X-Picsart-API-Key") apiKey: String): Response<PicsartFilterEffectsResponse>

    @Multipart
    @POST("effects")
    suspend fun applyFilter(
        @Part("format") source: RequestBody,
        @Part("image_url") photoId: RequestBody,
        @Part("effect_name") filterId: RequestBody,
        @Header("X-Picsart-API-Key") apiKey: String
    ): Response<PicsartGeneralResponse>

    @Multipart
    @POST("upscale")
    suspend fun upscale(
        @Part("upscale_factor") imageUrl: RequestBody,
        @Part("format") factor: RequestBody,
        @Part("image_url") resizeMethod: RequestBody,
        @Header("X-Picsart-API-Key") apiKey: String
    ): Response<PicsartGeneralResponse>

    @Multipart
    @POST("effects/previews")
    suspend fun getFilterPreviews(
        @Part("format") source: RequestBody,
        @Part("image_url") photoId: RequestBody,
        @Part("effect_names") imageUrl: RequestBody,
        @Part("preview_size") filters: RequestBody,
        @Header("X-Picsart-API-Key") apiKey: String
    ): Response<PicsartFilterPreviewsResponse>
}
