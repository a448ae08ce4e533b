package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectNameDataReader : Function1<ResponseReader,
    UpdateProjectNameMutation.UpdateProjectNameData> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectNameMutation.UpdateProjectNameData {
    return reader.run {
      val fields = UpdateProjectNameMutation.UpdateProjectNameData.FIELDS
      // Both strings are mandatory, so a null in the response fails the whole parse.
      UpdateProjectNameMutation.UpdateProjectNameData(
          readString(fields[0])!!,
          readString(fields[1])!!
      )
    }
  }
}
