// Stand-in for com.facebook.AuthenticationToken (Facebook SDK), the OpenID token of Facebook's
// sign-in service: the stand-in sign-in issues none, so a login result carries null.
package com.facebook;

public class AuthenticationToken {
}
