package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object SocialAccountReader : Function1<ResponseReader, LoginMutation.SocialAccount> {
  override fun invoke(reader: ResponseReader): LoginMutation.SocialAccount {
    // All four fields are required. The two flags are non-null Boolean casts, so a null isLinked
    // or isTokenExpired throws.
    val __typename = reader.readString(LoginMutation.SocialAccount.FIELDS[0]) as kotlin.String
    val provider = reader.readString(LoginMutation.SocialAccount.FIELDS[1]) as kotlin.String
    val isLinked = reader.readBoolean(LoginMutation.SocialAccount.FIELDS[2]) as kotlin.Boolean
    val isTokenExpired = reader.readBoolean(LoginMutation.SocialAccount.FIELDS[3]) as kotlin.Boolean
    return LoginMutation.SocialAccount(
      __typename = __typename,
      provider = provider,
      isLinked = isLinked,
      isTokenExpired = isTokenExpired
    )
  }
}
