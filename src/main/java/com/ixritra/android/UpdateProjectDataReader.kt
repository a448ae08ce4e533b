package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectDataReader : Function1<ResponseReader,
    UpdateProjectMutation.UpdateProjectData> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectMutation.UpdateProjectData {
    return reader.run {
      val fields = UpdateProjectMutation.UpdateProjectData.FIELDS
      // The result object may be null; inside it both strings are mandatory, and a null in either
      // field throws NullPointerException.
      UpdateProjectMutation.UpdateProjectData(
          readObject(fields[0]) { result ->
            UpdateProjectMutation.UpdateProjectResult(
                result.readString(UpdateProjectMutation.UpdateProjectResult.FIELDS[0])!!,
                result.readString(UpdateProjectMutation.UpdateProjectResult.FIELDS[1])!!
            )
          }
      )
    }
  }
}
