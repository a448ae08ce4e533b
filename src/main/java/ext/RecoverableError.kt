package ext

import com.google.android.gms.auth.UserRecoverableAuthException

/** The exception as one the user can clear by consenting again, or null. */
fun Exception.asRecoverableError(): UserRecoverableAuthException? = this as? UserRecoverableAuthException
