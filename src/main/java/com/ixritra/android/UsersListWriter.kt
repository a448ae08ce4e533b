/*
 * Writes a user list to a response, one element at a time.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseWriter

object UsersListWriter : Function2<List<GetUserQuery.User?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(`value`: List<GetUserQuery.User?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing, and a null element passes a null marshaller to writeObject.
    value?.forEach { value ->
      listItemWriter.writeObject(value?.marshaller())
    }
  }
}
