/*
 * Reads a project's photo list and theme JSON from the editor service. Both calls take the
 * Authorization token, the editor headers, the project id in the path and a Content-Type header
 * value.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.PrintBoxPhotoResponse
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The editor's project calls, sent with the same editor headers as ProjectApi.ProjectParamsApi.
 */
interface EditorProjectApi {

    /**
     * The photos come back as a bare list, not wrapped in RestApiResponse as the theme call's
     * strings are.
     */
    @GET("/api/editor/projects/{projectId}/photos/")
    suspend fun getEditorPhotos(
        @Header("Authorization") token: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Currency") currency: String,
        @Header("X-Pbx-Store-Name") store: String,
        @Header("X-Version") version: String,
        @Header("X-Editor-Type") editorType: String,
        @Path("projectId") projectId: String,
        @Header("Content-Type") contentType: String,
    ): Response<List<PrintBoxPhotoResponse>>

    /**
     * Retrofit leaves out a null storeName query, and blockTheme is sent as true or false.
     */
    @GET("/api/editor/projects/{projectId}/theme-json/")
    suspend fun getEditorThemeJson(
        @Header("Authorization") token: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Currency") currency: String,
        @Header("X-Pbx-Store-Name") store: String,
        @Header("X-Version") version: String,
        @Header("X-Editor-Type") editorType: String,
        @Path("projectId") projectId: String,
        @Query("storeName") storeName: String?,
        @Query("theme") theme: String,
        @Header("Content-Type") contentType: String,
        @Query("blockTheme") blockTheme: Boolean,
    ): Response<RestApiResponse<List<String>>>
}
