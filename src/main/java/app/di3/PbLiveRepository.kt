/*
 * Declares the suspend calls of the live album feature, each of which takes the auth token first
 * and reports its outcome as an ApiResult. The calls that change an album or the library return
 * ApiResult<Unit>, so they carry no data back, and the new state is read through getPbLiveLibrary
 * or getPBLiveAlbum. Photo upload goes through generateUploadPresignedUrl, which takes a body and
 * returns a list, and uploadPbLivePhoto, which takes a raw OkHttp request body.
 */
package app.di3

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.GenerateUploadPresignedUrlBody
import com.ixritra.android.data.model.GenerateUploadPresignedUrlResponseData
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import com.ixritra.android.data.model.PbLiveLibraryAlbum
import okhttp3.RequestBody

/** The live album calls: the user's library, one album, its images and their upload. */
interface PbLiveRepository {
    suspend fun getPbLiveLibrary(authToken: String): ApiResult<List<PbLiveLibraryAlbum>>
    suspend fun getPBLiveAlbum(authToken: String, albumId: String): ApiResult<PbLiveAlbumEditMode>
    /**
     * Adding and removing name the album by its urlIdentifier, not by the albumId that the album's
     * own calls use.
     */
    suspend fun addAlbumToLibrary(authToken: String, urlIdentifier: String): ApiResult<Unit>
    suspend fun removeAlbumFromLibrary(authToken: String, urlIdentifier: String): ApiResult<Unit>
    suspend fun createPbLiveAlbum(authToken: String, albumName: String): ApiResult<Unit>
    suspend fun deletePbLiveAlbum(authToken: String, albumId: String): ApiResult<Unit>
    suspend fun renamePbLiveAlbum(authToken: String, albumId: String, albumName: String): ApiResult<Unit>
    suspend fun generateUploadPresignedUrl(authToken: String, albumId: String, body: GenerateUploadPresignedUrlBody): ApiResult<List<GenerateUploadPresignedUrlResponseData>>
    suspend fun deletePbLiveAlbumImage(authToken: String, imageId: String): ApiResult<Unit>
    suspend fun uploadPbLivePhoto(authToken: String, photo: RequestBody): ApiResult<Unit>
}
