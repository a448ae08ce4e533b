/*
 * Parses the UpdatePhoneNumber result from a required string and a required Precondition object
 * built by PreconditionReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdatePhoneNumberDataReader : Function1<ResponseReader,
    UpdatePhoneNumberMutation.UpdatePhoneNumber> {
  override fun invoke(reader: ResponseReader):
      UpdatePhoneNumberMutation.UpdatePhoneNumber {
    return reader.run {
      val fields = UpdatePhoneNumberMutation.UpdatePhoneNumber.FIELDS
      // If either the string or the nested object is null, !! throws NullPointerException and no
      // result is built.
      UpdatePhoneNumberMutation.UpdatePhoneNumber(
          readString(fields[0])!!,
          readObject(fields[1], PreconditionReader)!!
      )
    }
  }
}
