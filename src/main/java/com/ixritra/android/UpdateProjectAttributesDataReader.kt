/*
 * Parses UpdateProjectAttributesData from a required string and a required custom scalar at index
 * 1, which is converted to a Gson JsonElement.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

object UpdateProjectAttributesDataReader : Function1<ResponseReader,
    UpdateProjectAttributesMutation.UpdateProjectAttributesData> {
  override fun invoke(reader: ResponseReader):
      UpdateProjectAttributesMutation.UpdateProjectAttributesData {
    return reader.run {
      val fields = UpdateProjectAttributesMutation.UpdateProjectAttributesData.FIELDS
      // The cast throws ClassCastException if FIELDS[1] is not a CustomTypeField, and a null
      // scalar throws NullPointerException.
      UpdateProjectAttributesMutation.UpdateProjectAttributesData(
          readString(fields[0])!!,
          readCustomType<com.google.gson.JsonElement>(fields[1] as ResponseField.CustomTypeField)!!
      )
    }
  }
}
