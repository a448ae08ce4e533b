/*
 * Builds a Register from a sign-up response by reading its fields by index, then descends into the
 * user and the user's store currency through nested reader objects.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.Register
import signup.StoreCurrency
import signup.User

class SignUpMutation {
  companion object {
    /**
     * token and user are required and throw NullPointerException if null; identityToken alone may
     * be missing.
     */
    internal object RegisterReader : (ResponseReader) -> Register {
      override fun invoke(reader: ResponseReader): Register {
        val fields = Register.FIELDS
        val __typename = reader.readString(fields[0])!!
        val token = reader.readString(fields[1])!!
        val identityToken = reader.readString(fields[2])
        val user = reader.readObject(fields[3], UserReader)!!
        return Register(__typename, token, identityToken, user)
      }
    }

    private object UserReader : (ResponseReader) -> User {
      override fun invoke(reader: ResponseReader): User {
        val fields = User.FIELDS
        // Indices 5 and 6 are the only nullable strings; every other value, including the store
        // currency object at index 9, is required and throws if absent.
        return User(
          reader.readString(fields[0])!!,
          reader.readString(fields[1])!!,
          reader.readString(fields[2])!!,
          reader.readString(fields[3])!!,
          reader.readString(fields[4])!!,
          reader.readString(fields[5]),
          reader.readString(fields[6]),
          reader.readString(fields[7])!!,
          reader.readString(fields[8])!!,
          reader.readObject(fields[9], StoreCurrencyReader)!!
        )
      }
    }

    private object StoreCurrencyReader : (ResponseReader) -> StoreCurrency {
      override fun invoke(reader: ResponseReader): StoreCurrency {
        val fields = StoreCurrency.FIELDS
        // Every currency field is required, so any missing value throws before the object is
        // built.
        val __typename = reader.readString(fields[0])!!
        val id = reader.readInt(fields[1])!!
        val code = reader.readString(fields[2])!!
        val name = reader.readString(fields[3])!!
        val symbol = reader.readString(fields[4])!!
        val decimalPlaces = reader.readInt(fields[5])!!
        // The constructor takes the code before the id, unlike the field order.
        return StoreCurrency(__typename, code, id, name, symbol, decimalPlaces)
      }
    }
  }
}
