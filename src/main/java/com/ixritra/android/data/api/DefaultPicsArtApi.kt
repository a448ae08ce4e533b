/*
 * Sends Picsart image-tool requests and turns each Retrofit response into an ApiResult. Each
 * request method builds its multipart text parts and passes a lambda to picsartApiCall. That
 * method runs the lambda, classifies the outcome as Success, Failure or Loading, and logs or
 * reports problems to the crash reporter. The Retrofit service is created lazily and shared by all
 * calls on the instance.
 */
package com.ixritra.android.data.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.PicsartFilterEffectsResponse
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import com.ixritra.android.data.model.PicsartGeneralResponse
import com.ixritra.android.data.model.PicsartResponse
import com.ixritra.android.data.model.RestApiResponse
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import crash.CrashReporter
import retrofit2.Response

class DefaultPicsArtApi(context: Context) : BaseApi(context) {

    companion object {

        const val DEFAULT_VALUE = 0

    }

    /**
     * Built on first access from the shared RestClient with a Gson that writes null fields, then
     * reused for every request of this instance.
     */
    private val picsArtApi: PicsartService by lazy {
        RestClient.getInstance(context).createService(PicsartService::class.java, GsonBuilder().serializeNulls().create(), ServerUrls.of("https://api.picsart.io/tools/1.0/"))
    }

    suspend fun getFilters(): ApiResult<PicsartFilterEffectsResponse> {
        return picsartApiCall {
            picsArtApi.getFilters("YOUR_PICSART_API_KEY")
        }
    }

    /**
     * The filter id is lowercased and the source uppercased with the device locale before sending;
     * the photo id is passed unchanged, and all three become text parts.
     */
    suspend fun applyFilterOnPhoto(photoId: String, filterId: String, source: String): ApiResult<PicsartGeneralResponse> {
        val filter = "multipart/form-data".toMediaType()
        val filterIdRequestBody = filterId.lowercase(Locale.getDefault()).toRequestBody(filter)
        val sourceRequestBody = source.uppercase(Locale.getDefault()).toRequestBody(filter)
        val photoIdRequestBody = photoId.toRequestBody(filter)
        return picsartApiCall {
            picsArtApi.applyFilter(sourceRequestBody, photoIdRequestBody, filterIdRequestBody, "YOUR_PICSART_API_KEY")
        }
    }

    /**
     * Wraps every Picsart call. An exception thrown by the call, other than cancellation, is logged,
     * reported and turned into an ErrorResult carrying its message, so callers never see it thrown.
     */
    suspend fun <T : PicsartResponse?> picsartApiCall(call: suspend () -> Response<T>): ApiResult<T> {
        val response: Response<T> = try {
            call.invoke()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops instead of receiving a
            // Failure.
            throw e
        } catch (t: Throwable) {
            Logger.error(t.message)
            CrashReporter.getInstance().recordException(Exception(t.message))
            return ApiResult.Failure(t.message)
        }

        // The raw OkHttp response supplies the status code and request URL used in the error path.
        val httpResponse = response.raw()
        return if (response.isSuccessful) {
            // A successful response whose body is null falls through to Loading.
            response.body()?.let {
                val status = it.status
                // && binds tighter than ||, so the body counts as success when its status contains
                // "success" or its data is non-null; status "error" with data present still gives
                // Success.
                if (status != null && status.contains("success") || it.data != null) ApiResult.Success(it) else ApiResult.Failure(null)
            } ?: ApiResult.Loading
        }
        else {
            // A missing error body becomes the text "null", which parses to a JSON null;
            // asJsonObject then throws, so the catch below returns Failure("null") rather than
            // Loading.
            val error = response.errorBody()?.string() ?: "null"
            try {
                //Manually deserialize the error returned in HttpResponse
                val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                val reader = JsonParser.parseString(error).asJsonObject
                Logger.debug(reader.toString())
                val restApiResponse = gson.fromJson(reader, RestApiResponse::class.java)
                // The rate-limit key and report are set only when the error body parsed as a JSON
                // object; a 429 whose body cannot be parsed goes to the catch branch instead.
                if (httpResponse.code == 429) {
                    CrashReporter.getInstance().setCustomKey("picsart_rate_limit_reached", "Picsart rate limit reached")
                    CrashReporter.getInstance().recordException(Exception("Picsart rate limit reached"))
                }

                ApiResult.Failure(restApiResponse.errors, httpResponse.code)
            } catch (e: Exception) {
                // networkResponse is null when OkHttp served the response without the network,
                // which leaves path null and the report keyed only by the error text.
                val path = httpResponse.networkResponse?.request?.url?.encodedPath
                Logger.exception(e, "Failed to deserialize error body string. \nUrl: " + path + "\nError returned: " + error)

                if (path != null) {
                    CrashReporter.getInstance().setCustomKey("api_function", path)
                    CrashReporter.getInstance().recordException(Exception(path, Throwable(error)))
                }
                else {
                    CrashReporter.getInstance().recordException(Exception(error))
                }

                // Only an empty error body gives Loading; any other unparsable text is
                // returned as the error message.
                if (error.isNotEmpty()) ApiResult.Failure(error) else ApiResult.Loading
            }
        }
    }

    // Send the resize request to PicsArt servers
    suspend fun upscalePhoto(
        imageUrl: String,
        factor: String,
        resize_method: String
    ): ApiResult<PicsartGeneralResponse> {
        // The image URL, factor and resize method are sent exactly as given, with no case change,
        // unlike the filter calls.
        val filter = "multipart/form-data".toMediaType()
        val photoIdRequestBody = imageUrl.toRequestBody(filter)
        val resizeRequestBody = factor.toRequestBody(filter)
        val methodRequestBody = resize_method.toRequestBody(filter)

        return picsartApiCall {
            picsArtApi.upscale(photoIdRequestBody, resizeRequestBody,methodRequestBody,"YOUR_PICSART_API_KEY")
        }
    }

    // Get filter previews for a given photo
    suspend fun getFilterPreviewsForPhoto(photoId: String, imageUrl: String, filters: String, source: String): ApiResult<PicsartFilterPreviewsResponse> {
        // The source is uppercased as in applyFilterOnPhoto, while the photo id, image URL and
        // filters string are sent unchanged.
        val filter = "multipart/form-data".toMediaType()
        val sourceRequestBody = source.uppercase(Locale.getDefault()).toRequestBody(filter)
        val imageUrlrequestBody = imageUrl.toRequestBody(filter)
        val photoIdRequestBody = photoId.toRequestBody(filter)
        val filtersRequestBody = filters.toRequestBody(filter)

        return picsartApiCall {
            picsArtApi.getFilterPreviews(sourceRequestBody, photoIdRequestBody, imageUrlrequestBody, filtersRequestBody, "YOUR_PICSART_API_KEY")
        }
    }

}
