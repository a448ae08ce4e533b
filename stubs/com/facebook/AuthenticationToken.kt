// Stand-in for the Facebook SDK's AuthenticationToken (com.facebook): the stand-in sign-in hands
// back none, so only the type stands.
package com.facebook

class AuthenticationToken(val token: String)
