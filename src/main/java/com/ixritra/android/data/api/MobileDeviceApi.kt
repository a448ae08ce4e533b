/*
 * Retrofit interface for app config and device registration. The config is fetched without
 * Authorization, using the app version and device as query values. Register, unregister and
 * push-less register each post to a device-id path under the store and language codes, send an
 * Authorization value, and return a RegisterDeviceResponseBody.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.AppConfig
import com.ixritra.android.data.model.RestApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MobileDeviceApi {

    @GET("/api/v1/mobile/appconfig/")
    suspend fun getAppConfig(@Query("version") version: String,
                             @Query("device") device: String
    ): Response<RestApiResponse<AppConfig>>

    @POST("/api/v1/{store_code}/{langcode}/mobile/device/{device_id}/register")
    suspend fun registerDevice(
        @Header("Authorization") accessToken: String,
        @Path("store_code") storeCode: String,
        @Path("langcode") languageCode: String,
        @Path("device_id") deviceId: String,
        @Body body: RegisterDeviceRequestBody
    ): Response<RestApiResponse<RegisterDeviceResponseBody>>

    /**
     * Unregistering sends no body, so only the path identifies the device.
     */
    @POST("/api/v1/{store_code}/{langcode}/mobile/device/{device_id}/unregister")
    suspend fun unregisterDevice(
        @Header("Authorization") accessToken: String,
        @Path("store_code") storeCode: String,
        @Path("langcode") languageCode: String,
        @Path("device_id") deviceId: String
    ): Response<RestApiResponse<RegisterDeviceResponseBody>>


    /**
     * Same URL as registerDevice; only the body type differs, and it carries just a nullable push
     * token.
     */
    @POST("/api/v1/{store_code}/{langcode}/mobile/device/{device_id}/register")
    suspend fun registerDeviceWithoutPush(
        @Header("Authorization") accessToken: String,
        @Path("store_code") storeCode: String,
        @Path("langcode") languageCode: String,
        @Path("device_id") deviceId: String,
        @Body body: RegisterDeviceRequestBodyWithoutPushNotificationPayload
    ): Response<RestApiResponse<RegisterDeviceResponseBody>>
}
