/*
 * Decodes one GetUserQuery.User by reading its type name, then its UserDetails fragment, and
 * wrapping both into the User.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.fragment.UserDetails

object UserReader : Function1<ResponseReader, GetUserQuery.User> {
  override fun invoke(reader: ResponseReader): GetUserQuery.User {
    val __typename = reader.readString(GetUserQuery.User.RESPONSE_FIELDS[0])!!
    // The fragment must yield a value; the `!!` throws when it comes back null.
    val fragments = GetUserQuery.User.Fragments(
      userDetails = reader.readFragment(GetUserQuery.User.Fragments.RESPONSE_FIELDS[0]) { UserDetails(it) }!!
    )
    return GetUserQuery.User(
      __typename = __typename,
      fragments = fragments
    )
  }
}
