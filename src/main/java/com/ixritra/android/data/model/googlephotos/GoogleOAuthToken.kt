package com.ixritra.android.data.model.googlephotos

/**
 * Keeps a Google OAuth token together with the time it was set, so that it can be checked
 * for expiry.
 */
class GoogleOAuthToken {
    var token: String? = null
        set(value) {
            // Any assignment, including null, restarts the expiry clock.
            createdAtInMillis = System.currentTimeMillis()
            field = value
        }

    /**
     * Expire time of the token, in seconds.
     */
    val expireAt: Long
        get() = (createdAtInMillis + TOKEN_DURATION) / 1000

    private var createdAtInMillis = 0L

    /**
     * True until a token is first set, because the set time starts at zero.
     */
    val isExpiring: Boolean
        get() {
            return System.currentTimeMillis() - createdAtInMillis > TOKEN_DURATION
        }
}

/**
 * A token is treated as expiring 55 minutes after it was set.
 */
private const val TOKEN_DURATION = 55 * 60 * 1000
