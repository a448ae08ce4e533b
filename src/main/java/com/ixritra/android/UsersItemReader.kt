/*
 * Adapts UserReader to list elements: each element is read as an object and decoded into a
 * GetUserQuery.User.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UsersItemReader : Function1<ResponseReader.ListItemReader, GetUserQuery.User> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): GetUserQuery.User = listItemReader.readObject<GetUserQuery.User> { reader ->
    UserReader(reader)
  }
}
