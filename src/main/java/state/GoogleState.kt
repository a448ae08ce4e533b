package state

/**
 * Google rows of the account settings screen. accountName is shown under a connected photos row.
 */
data class GoogleState(
    val accountName: String,
    val isLoginConnected: Boolean,
    val isPhotosConnected: Boolean,
    val isUnavailable: Boolean
)
