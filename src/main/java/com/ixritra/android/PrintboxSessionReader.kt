package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object PrintboxSessionReader : Function1<ResponseReader, LoginMutation.PrintboxSession> {
  override fun invoke(reader: ResponseReader): LoginMutation.PrintboxSession {
    val __typename = reader.readString(LoginMutation.PrintboxSession.FIELDS[0]) as kotlin.String
    val sessionId = reader.readString(LoginMutation.PrintboxSession.FIELDS[1]) as kotlin.String
    // expiryTime may be null, while the type name and sessionId casts throw on null.
    val expiryTime = reader.readString(LoginMutation.PrintboxSession.FIELDS[2]) as kotlin.String?
    return LoginMutation.PrintboxSession(
      __typename = __typename,
      sessionId = sessionId,
      expiryTime = expiryTime
    )
  }
}
