// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): a sign-in
// service that can't be had here. Its sign-in page (SignInActivity, which the manifest must list)
// signs in at once and returns an account with a fresh ID token; getSignedInAccountFromIntent reads
// it back, or fails with ApiException(12501, cancelled) when the result holds none.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.common.api.ApiException
import java.util.UUID

object GoogleSignIn {
    private const val EXTRA_EMAIL = "googleSignInAccount.email"
    private const val EXTRA_NAME = "googleSignInAccount.name"
    private const val EXTRA_TOKEN = "googleSignInAccount.idToken"

    @JvmStatic
    fun getClient(context: Context, options: Any?): GoogleSignInClient = GoogleSignInClient(context)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): AccountTask {
        val token = data?.getStringExtra(EXTRA_TOKEN)
            ?: return AccountTask(null, ApiException(12501))
        val account = GoogleSignInAccount(
            data.getStringExtra(EXTRA_EMAIL),
            data.getStringExtra(EXTRA_NAME),
            null as Uri?,
            token
        )
        return AccountTask(account, null)
    }

    /** What the SDK's Task<GoogleSignInAccount> is used for: the account, or the failure. */
    class AccountTask(private val account: GoogleSignInAccount?, private val failure: ApiException?) {
        val isSuccessful: Boolean get() = account != null

        fun <X : Throwable> getResult(exceptionType: Class<X>): GoogleSignInAccount? {
            failure?.let { if (exceptionType.isInstance(it)) throw exceptionType.cast(it)!! else throw RuntimeException(it) }
            return account
        }
    }

    /** The stand-in sign-in page: answers at once with a signed-in account. */
    class SignInActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val id = UUID.randomUUID().toString().take(8)
            setResult(RESULT_OK, Intent()
                .putExtra(EXTRA_EMAIL, "google-$id@example.com")
                .putExtra(EXTRA_NAME, "Google user $id")
                .putExtra(EXTRA_TOKEN, "google-" + UUID.randomUUID()))
            finish()
        }
    }
}
