/*
 * Declares Retrofit calls that trade an OAuth code for an IGShortSession, swap that token for a
 * long-lived IGSession and refresh it, then read the user and their media as IGAPIResponse using
 * the token.
 */
package com.dalnera.instagramapi.interfaces

import com.dalnera.instagramapi.models.IGAPIResponse
import com.dalnera.instagramapi.models.IGSession
import com.dalnera.instagramapi.models.IGShortSession

import retrofit2.Call

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface InstagramAPIService {

    /***
     * INSTAGRAM AUTH APIs
     */
    @FormUrlEncoded
    @POST("https://api.dalnera.com/oauth/access_token")
    fun getShortLivedAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String,
        @Field("grant_type") grantType: String = "authorization_code"
    ): Call<IGShortSession>

    /**
     * Relative path, resolved against the Retrofit base URL, unlike the absolute token URL above.
     */
    @GET("access_token")
    fun getLongLiveAccessToken(
        @Query("client_secret") clientSecret: String,
        @Query("access_token") accessToken: String,
        @Query("grant_type") grantType: String = "ig_exchange_token"
    ): Call<IGSession>

    @GET("refresh_access_token")
    fun getRefreshedLongLiveAccessToken(
        @Query("access_token") accessToken: String,
        @Query("grant_type") grantType: String = "ig_refresh_token"
    ): Call<IGSession>


    @GET("me?fields=id,username")
    fun getUser(@Query("access_token") accessToken: String): Call<IGAPIResponse>

    /**
     * Fields are fixed in the path and access_token is appended; a null limit is left out of the
     * query entirely.
     */
    @GET("me/media?fields=username,caption,id,media_type,media_url,thumbnail_url,children{media_url,thumbnail_url,media_type}")
    fun getMediaForUser(
        @Query("access_token") accessToken: String,
        @Query("limit") limit: Int?
    ): Call<IGAPIResponse>

    /**
     * Fetches an absolute URL as given, such as a next-page link from paging data.
     */
    @GET
    fun getMediaForUser(@Url url: String): Call<IGAPIResponse>

}
