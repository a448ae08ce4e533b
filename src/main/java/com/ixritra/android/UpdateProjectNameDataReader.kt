package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectNameDataReader : Function1<ResponseReader,
    UpdateProjectNameMutation.UpdateProjectNameData> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectNameMutation.UpdateProjectNameData {
    return reader.run {
      val fields = UpdateProjectNameMutation.UpdateProjectNameData.FIELDS
      // The result object may be null; inside it both strings are mandatory, so a null in either
      // fails the whole parse.
      UpdateProjectNameMutation.UpdateProjectNameData(
          readObject(fields[0]) { result ->
            UpdateProjectNameMutation.UpdateProjectNameResult(
                result.readString(UpdateProjectNameMutation.UpdateProjectNameResult.FIELDS[0])!!,
                result.readString(UpdateProjectNameMutation.UpdateProjectNameResult.FIELDS[1])!!
            )
          }
      )
    }
  }
}
