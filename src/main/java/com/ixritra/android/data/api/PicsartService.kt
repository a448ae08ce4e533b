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

/** The photo tools of the Picsart API that the editor uses; each call carries the API key header. */
interface PicsartService {
    @GET("effects")
    suspend fun getFilters(@Header("X-Picsart-API-Key") apiKey: String): Response<PicsartFilterEffectsResponse>

    @Multipart
    @POST("effects")
    suspend fun applyFilter(
        @Part("source") source: RequestBody,
        @Part("image_id") photoId: RequestBody,
        @Part("effect_name") filterId: RequestBody,
        @Header("X-Picsart-API-Key") apiKey: String
    ): Response<PicsartGeneralResponse>

    @Multipart
    @POST("upscale")
    suspend fun upscale(
        @Part("image_url") imageUrl: RequestBody,
        @Part("upscale_factor") factor: RequestBody,
        @Part("resize_method") resizeMethod: RequestBody,
        @Header("X-Picsart-API-Key") apiKey: String
    ): Response<PicsartGeneralResponse>

    @Multipart
    @POST("effects/previews")
    suspend fun getFilterPreviews(
        @Part("source") source: RequestBody,
        @Part("image_id") photoId: RequestBody,
        @Part("image_url") imageUrl: RequestBody,
        @Part("effect_names") filters: RequestBody,
        @Header("X-Picsart-API-Key") apiKey: String
    ): Response<PicsartFilterPreviewsResponse>
}
