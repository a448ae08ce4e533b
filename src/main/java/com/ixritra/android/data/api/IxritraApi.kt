/*
 * Every call is a suspend function returning Retrofit's Response, with any data inside
 * RestApiResponse. Albums are addressed by albumId in the path and images by imageId. Create and
 * update send the same PbLiveAlbumBody, and update names the album in the path.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.GenerateUploadPresignedUrlBody
import com.ixritra.android.data.model.GenerateUploadPresignedUrlResponseData
import com.ixritra.android.data.model.PbLiveAlbumBody
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import com.ixritra.android.data.model.PbLiveLibraryAlbum
import com.ixritra.android.data.model.RestApiResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The live albums service that DefaultPbLiveRepository calls. Each call carries the user's token
 * in the Authorization header, except the photo upload, which goes to the presigned URL that
 * generateUploadPresignedUrl returned.
 */
interface IxritraApi {

    @GET("/api/v1/library/albums")
    suspend fun getLibraryAlbums(@Header("Authorization") authToken: String): Response<RestApiResponse<List<PbLiveLibraryAlbum>>>

    /**
     * Adding to the library and deleting from it share one path and are told apart by POST versus
     * DELETE.
     */
    @POST("/api/v1/library/albums")
    suspend fun addLibraryAlbum(@Header("Authorization") authToken: String, @Body body: AddToLibraryBody): Response<RestApiResponse<Unit>>

    @HTTP(method = "DELETE", path = "/api/v1/library/albums", hasBody = true)
    suspend fun deleteLibraryAlbums(@Header("Authorization") authToken: String, @Body body: DeleteFromLibraryBody): Response<RestApiResponse<Unit>>

    @GET("/api/v1/albums/{albumId}")
    suspend fun getIxritra(@Header("Authorization") authToken: String, @Path("albumId") albumId: String): Response<RestApiResponse<PbLiveAlbumEditMode>>

    @POST("/api/v1/albums")
    suspend fun createIxritra(@Header("Authorization") authToken: String, @Body body: PbLiveAlbumBody): Response<RestApiResponse<Unit>>

    @PUT("/api/v1/albums/{albumId}")
    suspend fun updateIxritra(@Header("Authorization") authToken: String, @Path("albumId") albumId: String, @Body body: PbLiveAlbumBody): Response<RestApiResponse<Unit>>

    @DELETE("/api/v1/albums/{albumId}")
    suspend fun deleteIxritra(@Header("Authorization") authToken: String, @Path("albumId") albumId: String): Response<RestApiResponse<Unit>>

    /**
     * Posts the album's GenerateUploadPresignedUrlBody and gets back a list of presigned URL data.
     */
    @POST("/api/v1/albums/{albumId}/images/presigned-urls")
    suspend fun generateUploadPresignedUrl(
        @Header("Authorization") authToken: String,
        @Path("albumId") albumId: String,
        @Body body: GenerateUploadPresignedUrlBody
    ): Response<RestApiResponse<List<GenerateUploadPresignedUrlResponseData>>>

    /**
     * Deleting an image uses its own path and removes a single image by id, separate from deleting
     * an album.
     */
    @DELETE("/api/v1/images/{imageId}")
    suspend fun deleteIxritraImage(@Header("Authorization") authToken: String, @Path("imageId") imageId: String): Response<RestApiResponse<Unit>>

    @PUT
    suspend fun uploadJpeg(@Url url: String, @Body photo: RequestBody): Response<Unit>
}
