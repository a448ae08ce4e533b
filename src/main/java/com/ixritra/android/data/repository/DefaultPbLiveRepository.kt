/*
 * Implements PbLiveRepository by forwarding each album, library and image operation to an
 * IxritraApi endpoint, passing the auth token through unchanged. The service is built lazily on
 * first use from RestClient, with a Gson that serializes nulls and a fixed base URL. Every method
 * except the photo upload wraps its call in BaseApi.apiCall to get an ApiResult. The upload maps
 * its Response to an ApiResult itself.
 */
package com.ixritra.android.data.repository

import android.content.Context
import app.di3.PbLiveRepository
import com.google.gson.GsonBuilder
import com.ixritra.android.data.api.AddToLibraryBody
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.DeleteFromLibraryBody
import com.ixritra.android.data.api.IxritraApi
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.GenerateUploadPresignedUrlBody
import com.ixritra.android.data.model.GenerateUploadPresignedUrlResponseData
import com.ixritra.android.data.model.PbLiveAlbumBody
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import com.ixritra.android.data.model.PbLiveLibraryAlbum
import okhttp3.RequestBody
import retrofit2.Response

class DefaultPbLiveRepository(context: Context) : BaseApi(context), PbLiveRepository {

    /**
     * Kotlin's default lazy is synchronized, so the service is created once per repository
     * instance, on the first call to any method.
     */
    private val pbLiveApi: IxritraApi by lazy {
        RestClient.getInstance(context).let { factory ->
            val gson = GsonBuilder().serializeNulls().create()
            // Every endpoint in this repository resolves against this one base URL, not the
            // client's default.
            factory.createService(IxritraApi::class.java, gson, ServerUrls.of("https://api.albums.example"))
        }
    }

    override suspend fun getPbLiveLibrary(authToken: String): ApiResult<List<PbLiveLibraryAlbum>> = BaseApi.apiCall {
        pbLiveApi.getLibraryAlbums(authToken)
    }

    override suspend fun getPBLiveAlbum(authToken: String, albumId: String): ApiResult<PbLiveAlbumEditMode> = BaseApi.apiCall {
        pbLiveApi.getIxritra(authToken, albumId)
    }

    override suspend fun addAlbumToLibrary(authToken: String, urlIdentifier: String): ApiResult<Unit> = BaseApi.apiCall {
        pbLiveApi.addLibraryAlbum(authToken, AddToLibraryBody(urlIdentifier))
    }

    override suspend fun removeAlbumFromLibrary(authToken: String, urlIdentifier: String): ApiResult<Unit> = BaseApi.apiCall {
        pbLiveApi.deleteLibraryAlbums(authToken, DeleteFromLibraryBody(urlIdentifier))
    }

    override suspend fun createPbLiveAlbum(authToken: String, albumName: String): ApiResult<Unit> = BaseApi.apiCall {
        // Create and rename send the same PbLiveAlbumBody, which carries only the name; rename
        // also sends the albumId in the call.
        pbLiveApi.createIxritra(authToken, PbLiveAlbumBody(albumName))
    }

    override suspend fun deletePbLiveAlbum(authToken: String, albumId: String): ApiResult<Unit> = BaseApi.apiCall {
        pbLiveApi.deleteIxritra(authToken, albumId)
    }

    override suspend fun renamePbLiveAlbum(authToken: String, albumId: String, albumName: String): ApiResult<Unit> = BaseApi.apiCall {
        pbLiveApi.updateIxritra(authToken, albumId, PbLiveAlbumBody(albumName))
    }

    override suspend fun generateUploadPresignedUrl(
        authToken: String,
        albumId: String,
        body: GenerateUploadPresignedUrlBody
    ): ApiResult<List<GenerateUploadPresignedUrlResponseData>> = BaseApi.apiCall {
        pbLiveApi.generateUploadPresignedUrl(authToken, albumId, body)
    }

    override suspend fun deletePbLiveAlbumImage(authToken: String, imageId: String): ApiResult<Unit> = BaseApi.apiCall {
        pbLiveApi.deleteIxritraImage(authToken, imageId)
    }

    /**
     * Unlike the other methods, this call is not wrapped in apiCall. The response is mapped
     * here, so anything the call throws reaches the caller unwrapped.
     */
    override suspend fun uploadPbLivePhoto(authToken: String, photo: RequestBody): ApiResult<Unit> {
        val response: Response<Unit> = pbLiveApi.uploadJpeg(authToken, photo)

        return if (response.isSuccessful) {
            // A successful response with no body, such as 204, makes body() return null, so
            // Success still holds Unit.
            ApiResult.Success(response.body() ?: Unit)
        } else {
            // Failure holds the raw error text, or null if there is none. OkHttp's string()
            // consumes the body, so it can be read only once.
            ApiResult.Failure(response.errorBody()?.string())
        }
    }

}
