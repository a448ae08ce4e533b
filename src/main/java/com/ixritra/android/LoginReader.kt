/*
 * Reads the Login mutation result. The token strings are taken directly, and the nested
 * printbox_session and user objects are delegated to PrintboxSessionReader and User2Reader before
 * LoginMutation.Login is assembled.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object LoginReader : Function1<ResponseReader, LoginMutation.Login> {
  override fun invoke(reader: ResponseReader): LoginMutation.Login {
    val __typename = reader.readString(LoginMutation.Login.FIELDS[0]) as kotlin.String
    val token = reader.readString(LoginMutation.Login.FIELDS[1]) as kotlin.String
    // identityToken has no cast, so it may be null. token above throws when null, and both nested
    // objects below are required by their !!.
    val identityToken = reader.readString(LoginMutation.Login.FIELDS[2])
    val printboxSession = reader.readObject(LoginMutation.Login.FIELDS[3]){ reader ->
        PrintboxSessionReader.invoke(reader)
    }!!
    val user = reader.readObject(LoginMutation.Login.FIELDS[4]){ reader ->
        User2Reader.invoke(reader)
    }!!
    return LoginMutation.Login(
      __typename = __typename,
      token = token,
      identity_token = identityToken,
      printbox_session = printboxSession,
      user = user
    )
  }
}
