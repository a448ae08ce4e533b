package kk

/**
 * The live-album tab as a whole: signed in (with the identity token) or out, and whether the last
 * library request could run (Ready), found no network (Offline) or failed (Error).
 */
sealed class PbLiveLandingState {
    object Ready : PbLiveLandingState()
    object Offline : PbLiveLandingState()
    object Error : PbLiveLandingState()
    object LoggedOut : PbLiveLandingState()
    data class LoggedIn(val token: String) : PbLiveLandingState()
}
