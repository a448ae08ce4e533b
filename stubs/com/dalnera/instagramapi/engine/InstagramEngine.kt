// Stand-in for the Instagram kit's InstagramEngine (com.dalnera.instagramapi.engine), which signs
// in and refreshes sessions through Instagram's servers. A refresh hands back a new session for the
// same access token, valid for sixty days from now; a blank token fails.
package com.dalnera.instagramapi.engine

import android.content.Context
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

    companion object {
        private const val SIXTY_DAYS_SECONDS = 60 * 24 * 60 * 60
        private var instance: InstagramEngine? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): InstagramEngine =
            instance ?: InstagramEngine(context.applicationContext ?: context).also { instance = it }
    }
}
