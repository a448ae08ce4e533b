// Stand-in for the Facebook SDK's AccessToken (com.facebook): the token that the stand-in
// LoginManager hands back after a sign-in. Only the members that the app calls.
package com.facebook

import java.util.Date

class AccessToken(
    val token: String,
    val expires: Date,
    val permissions: Set<String>,
    val declinedPermissions: Set<String>
)
