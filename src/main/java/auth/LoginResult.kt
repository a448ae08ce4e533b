/*
 * Holds a login outcome: optional access and authentication tokens plus granted and denied
 * permissions.
 */
package auth

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

data class LoginResult(
    val accessToken: AccessToken?,
    val authenticationToken: AuthenticationToken?,
    val recentlyGrantedPermissions: Set<String>?,
    val recentlyDeniedPermissions: Set<String>?
)
