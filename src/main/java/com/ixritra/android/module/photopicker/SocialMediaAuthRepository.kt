/*
 * Holds the Google Photos, Instagram and Facebook sign-in checks that the photo picker's view
 * model calls. Google work goes through a lazily built GoogleSignInClient with the photos
 * read-only scope. One cached GoogleOAuthToken is filled by fetchGoogleToken and
 * checkGooglePhotosAccess, and emptied by logoutGooglePhotos or by a missing photos scope.
 * Instagram state is a Gson-serialized IGSession under the KEY_INSTAGRAM_SESSION preference:
 * saveInstagramSession writes it, and setInstagramConnectionState reads or refreshes it, each
 * answering Refresh or Reset. Facebook state is read straight from the SDK's current access token.
 */
package com.ixritra.android.module.photopicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.photopicker.action.GoogleSignInState
import app.photopicker.action.ListCommand
import app.photopicker.action.PickerEvent
import callback.RefreshTokenCallback
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.gson.Gson
import com.dalnera.instagramapi.engine.InstagramEngine
import com.dalnera.instagramapi.engine.InstagramKitConstants
import com.dalnera.instagramapi.models.IGSession
import com.facebook.AccessToken
import unnamed.MiscUtils
import com.ixritra.android.data.api.provider.AuthProvider
import com.ixritra.android.data.model.googlephotos.GoogleOAuthToken
import java.util.Collections
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import app.support.AppPreferences
import androidx.lifecycle.MutableLiveData
import signin.SignInState

/**
 * The cached Google token lives in this instance, so callers that share one instance share one
 * token.
 */
class SocialMediaAuthRepository(
    private val context: Context,
    val authProvider: AuthProvider
) {
    /** The social sign-in calls, under the name account settings reads them by. */
    val socialApi: AuthProvider get() = authProvider
    /**
     * Shared by the Google methods below; its token is null or empty until a fetch succeeds, and
     * it is set back to null on sign-out or when the photos scope is missing.
     */
    private val googleToken: GoogleOAuthToken = GoogleOAuthToken()

    /** The last Google Photos sign-in state that SocialMediaAuthViewModel worked out. */
    val googlePhotosSignInState = MutableLiveData<SignInState?>()

    /**
     * Built on first access of googleSignInClient, so a sign-in started from its signInIntent asks
     * for the same photos read-only scope as PHOTOS_SCOPE, plus email and profile.
     */
    private val googleSignInOptions by lazy {
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        // The spread empty array adds nothing; requestScopes takes one scope and then the rest as
        // varargs.
        builder.requestScopes(Scope("https://www.googleapis.com/auth/photoslibrary.readonly"), *arrayOf<Scope>())
        builder.requestEmail()
        builder.requestProfile()
        builder.build()
    }

    val googleSignInClient: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(context, googleSignInOptions)
    }

    /**
     * Resolves through the last signed-in account: GoogleAuthUtil.getToken runs synchronously
     * inside the coroutine, its result is stored in the shared token, and the coroutine resumes
     * with that token. With no signed-in account, or when getToken throws, the caller gets an
     * exception instead. Example: a cached token that is not expiring, with force false, returns
     * at once with no Google call.
     */
    suspend fun fetchGoogleToken(force: Boolean): GoogleOAuthToken {
        // The cached token is reused unless it is missing or expiring, or force is set
        if (googleToken.token.isNullOrEmpty() || (googleToken.isExpiring || force)) {
            return suspendCancellableCoroutine { continuation ->
                val account = GoogleSignIn.getLastSignedInAccount(context)
                account?.let {
                    try {
                        val googleToken = GoogleAuthUtil.getToken(context, account.account?.name, PHOTOS_SCOPE)
                        this.googleToken.token = googleToken
                        Logger.log("Google token fetched")
                        continuation.resume(this.googleToken)
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    }
                } ?: continuation.resumeWithException(Exception())
            }
        }
        return googleToken
    }

    /** The Google token for the photos scope, fetched again when force is set or it is missing. */
    suspend fun getGoogleOAuthToken(force: Boolean): GoogleOAuthToken = fetchGoogleToken(force)

    /**
     * Revokes access first, then signs out whatever the revocation result was, and returns only
     * the sign-out result. The token is cleared on a new thread because clearToken must not run on
     * the main thread, so the Boolean can arrive before the token is null.
     */
    suspend fun logoutGooglePhotos(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            googleSignInClient.revokeAccess().addOnCompleteListener { _ ->
                    googleSignInClient.signOut().addOnCompleteListener { signOutResult ->
                            if (signOutResult.isSuccessful) {
                                Thread {
                                    googleToken.token?.let { token ->
                                        GoogleAuthUtil.clearToken(context, token)
                                    }
                                    googleToken.token = null
                                }.start()
                            }
                            continuation.resume(signOutResult.isSuccessful)
                    }
            }
        }
    }

    /**
     * Blocking call. Only LoggedIn means a photos-scope token was cached. Without that scope it
     * fetches a profile-scope token, clears the token cached for fetchGoogleToken, and reports
     * Loading.
     */
    fun checkGooglePhotosAccess(): GoogleSignInState {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        return if (account != null) {
            val isGooglePhotosScopeAvailable = try {
                containsPhotosScope(
                    arrayOf(Scope("https://www.googleapis.com/auth/photoslibrary.readonly")),
                    account
                )
            } catch (e: java.lang.Exception) {
                // Returns from the whole function, so a failure while reading the granted scopes
                // reports Error without trying any token.
                return GoogleSignInState.Error(e)
            }
            try {
                if (isGooglePhotosScopeAvailable) {
                    // getToken blocks and cannot run on the main thread, which is why the view
                    // model calls this method on Dispatchers.Default.
                    val token = GoogleAuthUtil.getToken(context, account.account?.name, PHOTOS_SCOPE)
                    if (token != null) {
                        googleToken.token = token
                        GoogleSignInState.LoggedIn(account)
                    } else {
                        GoogleSignInState.LoggedOut
                    }
                } else {
                    // Without the photos scope only a profile token is fetched
                    val token = GoogleAuthUtil.getToken(context, account.account?.name, PROFILE_SCOPE)
                    if (token != null) {
                        // A null profile token leaves the cache as it was; any other token drops
                        // the cached photos token, so the next fetchGoogleToken fetches again.
                        googleToken.token = null
                    }
                    GoogleSignInState.Loading
                }
            } catch (e: java.lang.Exception) {
                GoogleSignInState.Error(e)
            }
        } else {
            GoogleSignInState.LoggedOut
        }
    }

    /**
     * True only when the account's granted scopes contain every given scope. An empty array gives true for any
     * non-null account, and a null account gives false.
     */
    private fun containsPhotosScope(scopes: Array<out Scope>, account: GoogleSignInAccount?): Boolean {
        return if (account != null) {
            val allowedScopes: MutableSet<Scope> = hashSetOf()
            Collections.addAll(allowedScopes, *scopes)
            val availableScopes: HashSet<Scope> = HashSet(account.grantedScopes)
            availableScopes.containsAll(allowedScopes)
        } else {
            false
        }
    }

    /**
     * A missing preference string makes Gson return null, which gives Reset. A stored session that
     * is not expiring gives Refresh with no network call. An expiring one is refreshed through
     * RefreshTokenCallback: a non-null new session overwrites the preference and gives Refresh,
     * and a null one gives Reset and leaves the stored session in place.
     */
    suspend fun setInstagramConnectionState(sharedPreferenceManager: AppPreferences): ListCommand {
        val session =
            Gson().fromJson(sharedPreferenceManager.preferences.getString("KEY_INSTAGRAM_SESSION", null), IGSession::class.java)
        return if (session != null) {
            if (session.isExpiring) {
                suspendCancellableCoroutine<IGSession?> {
                    InstagramEngine.getInstance(context).refreshAccessToken(session.accessToken, RefreshTokenCallback(it))
                }?.let {
                    val newSession = Gson().toJson(it)
                    MiscUtils.putStringPref(
                        sharedPreferenceManager.preferences, "KEY_INSTAGRAM_SESSION", newSession
                    )
                    ListCommand.Refresh
                } ?: ListCommand.Reset
            } else {
                ListCommand.Refresh
            }
        } else {
            ListCommand.Reset
        }
    }

    /**
     * Accepts only an IGSession serialized under the Instagram kit's session key in the result
     * Intent's extras. A null Intent, a missing key or any other type gives Reset and leaves the
     * stored session untouched.
     */
    fun saveInstagramSession(data: Intent?, sharedPreferenceManager: AppPreferences): ListCommand {
        val extras: Bundle? = data?.extras
        if (extras != null &&
            extras.containsKey(InstagramKitConstants.kSessionKey)
        ) {
            val session = extras.getSerializable(InstagramKitConstants.kSessionKey)
            if (session is IGSession) {
                val updatedSession = Gson().toJson(session)
                MiscUtils.putStringPref(
                    sharedPreferenceManager.preferences, "KEY_INSTAGRAM_SESSION", updatedSession
                )
                return ListCommand.Refresh
            }
        }
        return ListCommand.Reset
    }

    /**
     * No token gives Cancel. A token past its expiry gives Confirm. Otherwise a token whose
     * declined permissions contain "email" gives Retry, and the rest give Dismiss.
     */
    fun getFacebookSignInState(): PickerEvent {
        val accessToken = AccessToken.getCurrentAccessToken()
        return if (accessToken != null) {
            // Date() is the current time, so a token that expires at this exact millisecond still
            // counts as live.
            if (Date().after(accessToken.expires)) {
                PickerEvent.Confirm
            } else {
                if (accessToken.declinedPermissions.contains("email")) {
                    PickerEvent.Retry
                } else {
                    PickerEvent.Dismiss
                }
            }
        } else {
            PickerEvent.Cancel
        }
    }

    private companion object {
        /**
         * The oauth2: prefix is the scope-string form that GoogleAuthUtil.getToken takes.
         */
        const val PHOTOS_SCOPE = "oauth2:https://www.googleapis.com/auth/photoslibrary.readonly"
        const val PROFILE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile"
    }
}
