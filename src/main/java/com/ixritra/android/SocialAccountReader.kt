/*
 * Reads one social account into LoginMutation.Social_account: a provider string and two booleans,
 * is_linked and is_token_expired.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object SocialAccountReader : Function1<ResponseReader, LoginMutation.Social_account> {
  override fun invoke(reader: ResponseReader): LoginMutation.Social_account {
    // All four fields are required, because each cast throws when the response holds null for that
    // field.
    val __typename = reader.readString(LoginMutation.Social_account.FIELDS[0]) as kotlin.String
    val provider = reader.readString(LoginMutation.Social_account.FIELDS[1]) as kotlin.String
    val isLinked = reader.readBoolean(LoginMutation.Social_account.FIELDS[2]) as kotlin.Boolean
    val isTokenExpired = reader.readBoolean(LoginMutation.Social_account.FIELDS[3]) as kotlin.Boolean
    return LoginMutation.Social_account(
      __typename = __typename,
      provider = provider,
      is_linked = isLinked,
      is_token_expired = isTokenExpired
    )
  }
}
