package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectJsonDataReader : Function1<ResponseReader,
    UpdateProjectJsonMutation.Data> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectJsonMutation.Data {
    return reader.run {
      val fields = UpdateProjectJsonMutation.Data.FIELDS
      // The result object may be null; inside it both strings are required, and a missing or null
      // value throws NullPointerException rather than producing partial data.
      UpdateProjectJsonMutation.Data(
          readObject(fields[0]) { result ->
            UpdateProjectJsonMutation.UpdateProjectJsonResult(
                result.readString(UpdateProjectJsonMutation.UpdateProjectJsonResult.FIELDS[0])!!,
                result.readString(UpdateProjectJsonMutation.UpdateProjectJsonResult.FIELDS[1])!!
            )
          }
      )
    }
  }
}
