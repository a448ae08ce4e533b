// Stand-in for the Instagram kit's InstagramEngine (com.dalnera.instagramapi.engine), which signs
// in and refreshes sessions through Instagram's servers. A refresh hands back a new session for the
// same access token, valid for sixty days from now; a blank token fails. Sign-in is the stand-in
// screen InstagramSignInActivity; the account's media are read from the Graph API through the
// kit's InstagramAPIService, at the servers' base URL setting (ServerUrls).
package com.dalnera.instagramapi.engine

import android.content.Context
import android.content.Intent
import com.dalnera.instagramapi.interfaces.InstagramAPIService
import com.dalnera.instagramapi.models.IGMedia
import com.google.gson.JsonParser
import com.ixritra.android.data.api.ServerUrls
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import com.dalnera.instagramapi.exceptions.InstagramException
import com.dalnera.instagramapi.interfaces.InstagramAPIResponseCallback
import com.dalnera.instagramapi.models.Cursors
import com.dalnera.instagramapi.models.IGPagInfo
import com.dalnera.instagramapi.models.IGSession

class InstagramEngine private constructor(val context: Context) {

    fun refreshAccessToken(accessToken: String, callback: InstagramAPIResponseCallback<IGSession>) {
        if (accessToken.isBlank()) {
            callback.onFailure(InstagramException("OAuthAccessTokenException", "No access token"))
        } else {
            callback.onResponse(IGSession(accessToken, SIXTY_DAYS_SECONDS, "bearer"), IGPagInfo(Cursors("", ""), null, null))
        }
    }

    private val service: InstagramAPIService by lazy {
        // The media fields' braces go percent-encoded: the stand-in server's HTTP server refuses them raw.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(request.url.toString().replace("{", "%7B").replace("}", "%7D")).build())
        }.build()
        Retrofit.Builder().baseUrl(ServerUrls.of("https://graph.dalnera.com/")).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(InstagramAPIService::class.java)
    }

    /** The kit's sign-in screen: it ends with the session under [InstagramKitConstants.kSessionKey]. */
    fun signInIntent(context: Context): Intent = Intent(context, InstagramSignInActivity::class.java)

    /**
     * One page of the account's media, on the caller's thread: the first page for an empty
     * [cursor], else the page of that paging link.
     */
    fun getUserMedia(accessToken: String, cursor: String?, callback: InstagramAPIResponseCallback<ArrayList<IGMedia>>) {
        val call = if (cursor.isNullOrEmpty()) service.getMediaForUser(accessToken, PAGE_SIZE) else service.getMediaForUser(ServerUrls.of(cursor))
        val response = try { call.execute() } catch (e: IOException) {
            return callback.onFailure(InstagramException(null, e.message))
        }
        val body = response.body()
        if (response.isSuccessful && body != null) {
            callback.onResponse(body.data ?: ArrayList(), body.paging ?: IGPagInfo(Cursors("", ""), null, null))
        } else {
            val error = runCatching { JsonParser.parseString(response.errorBody()?.string()).asJsonObject.getAsJsonObject("error") }.getOrNull()
            callback.onFailure(InstagramException(error?.get("type")?.asString, error?.get("message")?.asString ?: response.message()))
        }
    }

    companion object {
        private const val PAGE_SIZE = 25
        private const val SIXTY_DAYS_SECONDS = 60 * 24 * 60 * 60
        private var instance: InstagramEngine? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): InstagramEngine =
            instance ?: InstagramEngine(context.applicationContext ?: context).also { instance = it }
    }
}
