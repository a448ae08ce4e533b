/*
 * Parses the phone-number mutation's Precondition from two indexed fields;
 * UpdatePhoneNumberDataReader reads it as its required nested object.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object PreconditionReader : Function1<ResponseReader,
    UpdatePhoneNumberMutation.Precondition> {
  override fun invoke(reader: ResponseReader):
      UpdatePhoneNumberMutation.Precondition {
    return reader.run {
      val fields = UpdatePhoneNumberMutation.Precondition.FIELDS
      // Both values are forced non-null, so either one being null throws NullPointerException.
      UpdatePhoneNumberMutation.Precondition(
          readString(fields[0])!!,
          readInt(fields[1])!!
      )
    }
  }
}
