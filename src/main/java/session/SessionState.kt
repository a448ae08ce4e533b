package session

/**
 * Whether the user's session is ready: a signed-in user is Ready, and screens show more to them.
 */
sealed class SessionState {
    object Ready : SessionState()
    object SignedOut : SessionState()
}
