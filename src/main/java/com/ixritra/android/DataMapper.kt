/*
 * Builds the query's Data by reading its first response field as a list and decoding each item
 * through UsersItemReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<GetUserQuery.Data> {
  override fun map(reader: ResponseReader): GetUserQuery.Data = GetUserQuery.Data(
    users = reader.readList(GetUserQuery.Data.RESPONSE_FIELDS[0], UsersItemReader)
  )
}
