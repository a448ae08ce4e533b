package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectJsonDataReader : Function1<ResponseReader,
    UpdateProjectJsonMutation.UpdateProjectJsonData> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectJsonMutation.UpdateProjectJsonData {
    return reader.run {
      val fields = UpdateProjectJsonMutation.UpdateProjectJsonData.FIELDS
      // Both strings are required; a missing or null value throws NullPointerException rather than
      // producing partial data.
      UpdateProjectJsonMutation.UpdateProjectJsonData(
          readString(fields[0])!!,
          readString(fields[1])!!
      )
    }
  }
}
