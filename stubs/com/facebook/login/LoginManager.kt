// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): a sign-in service that can't
// be had here. logInWithReadPermissions signs in at once, with no Facebook app or page, and hands
// the registered callback a fresh access token (valid 60 days, every asked permission granted);
// logOut forgets it.
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import auth.LoginResult
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.internal.CallbackManagerImpl
import java.util.Date
import java.util.UUID

class LoginManager private constructor() {
    private var pending: Set<String>? = null
    var currentToken: AccessToken? = null
        private set

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        pending = permissions.toSet()
    }

    fun registerCallback(callbackManager: CallbackManagerImpl?, callback: FacebookCallback<LoginResult>) {
        callbackManager?.onResult = { _, _, _ -> false }
        val permissions = pending ?: return
        pending = null
        val token = AccessToken(
            "fb-" + UUID.randomUUID(),
            Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000),
            permissions,
            emptySet()
        )
        currentToken = token
        Handler(Looper.getMainLooper()).post {
            callback.onSuccess(LoginResult(token, null, permissions, emptySet()))
        }
    }

    fun logOut() {
        currentToken = null
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance

        /** The profile that the stand-in "me" request answers for a token. */
        internal fun profileFor(token: AccessToken): Map<String, String> {
            val id = token.token.removePrefix("fb-").take(8)
            return mapOf("id" to id, "name" to "Facebook user $id", "email" to "fb-$id@example.com")
        }
    }
}
