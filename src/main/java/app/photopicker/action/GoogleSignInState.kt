/*
 * Google sign-in states: Loading, LoggedOut, Error with an optional cause that defaults to null,
 * and LoggedIn holding the signed-in account.
 */
package app.photopicker.action

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

sealed class GoogleSignInState {
    object Loading : GoogleSignInState()
    object LoggedOut : GoogleSignInState()
    data class Error(val rawException: Exception? = null) : GoogleSignInState()

    data class LoggedIn(val googleSignInAccount: GoogleSignInAccount) : GoogleSignInState()
}
