/*
 * Lists the social connection actions the account settings screen can request. A Facebook link
 * carries its login result, which may be null, and a Google unlink names the provider to remove.
 */
package state

import auth.LoginResult

/** Connection requests that account settings hands to AccountSettingsViewModel.handleConnectionAction. */
sealed class SocialConnectionEvent {
    object InstagramConnect : SocialConnectionEvent()
    object FacebookLoginRequested : SocialConnectionEvent()
    data class FacebookLinkRequested(val loginResult: LoginResult?) : SocialConnectionEvent()
    data class GoogleUnlink(val provider: String) : SocialConnectionEvent()
    object GooglePhotoConnect : SocialConnectionEvent()
    object GoogleLinkRequested : SocialConnectionEvent()
    object SocialButtonClicked : SocialConnectionEvent()
}
