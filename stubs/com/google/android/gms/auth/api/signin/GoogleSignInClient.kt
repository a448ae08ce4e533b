// Stand-in for Google sign-in's GoogleSignInClient (com.google.android.gms.auth.api.signin):
// its sign-in intent opens the stand-in sign-in page (GoogleSignIn.SignInActivity).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent

class GoogleSignInClient(private val context: Context) {
    val signInIntent: Intent
        get() = Intent(context, GoogleSignIn.SignInActivity::class.java)
}
