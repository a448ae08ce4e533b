/*
 * Declares the Retrofit calls of the editor photo upload. The two editor calls send the same five
 * editor headers and the project id in the path, with no Authorization header. The storage call
 * instead takes an absolute @Url, so it ignores the base URL, and it carries signing headers that
 * the caller supplies.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.CreatePrintBoxPhotoResponse
import com.ixritra.android.data.model.PrintBoxPhotoResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The three steps of a photo upload: the editor makes a photo entry and hands out a storage
 * address, the file goes to that address, then the editor is told that the upload is done.
 */
interface EditorPhotoApi {

    @POST("/api/editor/projects/{projectId}/photos/")
    suspend fun createPrintBoxPhoto(
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Currency") currency: String,
        @Header("X-Pbx-Store-Name") store: String,
        @Header("X-Version") version: String,
        @Header("X-Editor-Type") editorType: String,
        @Path("projectId") projectId: String,
        @Header("Content-Type") contentType: String,
        @Body body: RequestBody,
    ): Response<CreatePrintBoxPhotoResponse>

    /**
     * Response<Void> means the body is not read, so success can be judged only by the status code.
     */
    @PUT
    suspend fun uploadPhotoToStorage(
        @Url uploadUrl: String,
        @Header("Host") host: String,
        @Header("x-amz-acl") xAmzAcl: String,
        @Header("x-amz-content-sha256") xAmzContentSha256: String,
        @Header("Content-MD5") contentMd5: String,
        @Header("x-amz-date") xAmzDate: String,
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Body file: RequestBody,
    ): Response<Void>

    /**
     * filemapId goes as a query parameter, not in the body, and the answer is a single photo
     * entry.
     */
    @POST("/api/editor/projects/{projectId}/photos/uploaded/")
    suspend fun markPhotoUploaded(
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Currency") currency: String,
        @Header("X-Pbx-Store-Name") store: String,
        @Header("X-Version") version: String,
        @Header("X-Editor-Type") editorType: String,
        @Path("projectId") projectId: String,
        @Header("Content-Type") contentType: String,
        @Query("filemapId") filemapId: String,
    ): Response<PrintBoxPhotoResponse>
}
