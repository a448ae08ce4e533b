package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectDataReader : Function1<ResponseReader,
    UpdateProjectMutation.UpdateProjectData> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectMutation.UpdateProjectData {
    return reader.run {
      val fields = UpdateProjectMutation.UpdateProjectData.FIELDS
      // Both strings are mandatory; a null in either field throws NullPointerException.
      UpdateProjectMutation.UpdateProjectData(
          readString(fields[0])!!,
          readString(fields[1])!!
      )
    }
  }
}
