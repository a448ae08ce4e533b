// Stand-in for the Instagram kit's constants (com.dalnera.instagramapi.engine): the extra under
// which its sign-in activity returns the IGSession.
package com.dalnera.instagramapi.engine

object InstagramKitConstants {
    const val kSessionKey = "kSessionKey"
}
