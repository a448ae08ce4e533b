package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectJsonDataReader : Function1<ResponseReader,
    UpdateProjectJsonMutation.Data> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectJsonMutation.Data {
    return reader.run {
      val fields = UpdateProjectJsonMutation.Data.FIELDS
      // Both strings are required; a missing or null value throws NullPointerException rather than
      // producing partial data.
      UpdateProjectJsonMutation.Data(
          readString(fields[0])!!,
          readString(fields[1])!!
      )
    }
  }
}
