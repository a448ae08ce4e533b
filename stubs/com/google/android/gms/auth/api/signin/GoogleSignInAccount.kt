// Stand-in for Google sign-in's GoogleSignInAccount (com.google.android.gms.auth.api.signin):
// the account that the stand-in sign-in page hands back, with its ID token.
package com.google.android.gms.auth.api.signin

import android.net.Uri

class GoogleSignInAccount(
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
    val idToken: String?
)
