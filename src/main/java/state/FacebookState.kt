package state

/**
 * Facebook rows of the account settings screen: the login link, the photos connection, and whether
 * Facebook photos are offered at all.
 */
data class FacebookState(
    val isLoginConnected: Boolean,
    val isPhotosConnected: Boolean,
    val isAvailable: Boolean
)
