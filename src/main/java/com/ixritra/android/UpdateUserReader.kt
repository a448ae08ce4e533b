/*
 * Parses the country-code mutation's UpdateUser result and hands its required store currency
 * object at index 5 to UpdateCountryCodeStoreCurrencyReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateUserReader : Function1<ResponseReader, UpdateCountryCodeMutation.UpdateUser> {
  override fun invoke(reader: ResponseReader):
      UpdateCountryCodeMutation.UpdateUser {
    return reader.run {
      val fields = UpdateCountryCodeMutation.UpdateUser.FIELDS
      // Indices 1 and 2 may be null, while a null at index 0, 3, 4 or 5 throws
      // NullPointerException.
      UpdateCountryCodeMutation.UpdateUser(
          readString(fields[0])!!,
          readString(fields[1]),
          readString(fields[2]),
          readString(fields[3])!!,
          readString(fields[4])!!,
          readObject(fields[5], UpdateCountryCodeStoreCurrencyReader)!!
      )
    }
  }
}
