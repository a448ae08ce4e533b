/*
 * Reads the printbox_session object nested in the Login result into
 * LoginMutation.Printbox_session. LoginReader calls it through readObject.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object PrintboxSessionReader : Function1<ResponseReader, LoginMutation.Printbox_session> {
  override fun invoke(reader: ResponseReader): LoginMutation.Printbox_session {
    val __typename = reader.readString(LoginMutation.Printbox_session.FIELDS[0]) as kotlin.String
    val sessionId = reader.readString(LoginMutation.Printbox_session.FIELDS[1]) as kotlin.String
    // Only expiryTime may be null; a null __typename or sessionId fails the casts above.
    val expiryTime = reader.readString(LoginMutation.Printbox_session.FIELDS[2])
    return LoginMutation.Printbox_session(
      __typename = __typename,
      session_id = sessionId,
      expiry_time = expiryTime
    )
  }
}
