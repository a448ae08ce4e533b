package state

/** Instagram photos row of the account settings screen. */
data class InstagramState(val isConnected: Boolean, val isAvailable: Boolean)
