/*
 * Reads the store_currency object that User2Reader requests for a user into
 * LoginMutation.Store_currency: an integer id, the string code, name and symbol, and an integer
 * decimal_places.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object StoreCurrencyReader : Function1<ResponseReader, LoginMutation.Store_currency> {
  /**
   * Every field is cast to a non-null type, so a null in any of the six fields throws instead of
   * producing a partial currency.
   */
  override fun invoke(reader: ResponseReader): LoginMutation.Store_currency {
    val __typename = reader.readString(LoginMutation.Store_currency.FIELDS[0]) as kotlin.String
    val id = reader.readInt(LoginMutation.Store_currency.FIELDS[1]) as kotlin.Int
    val code = reader.readString(LoginMutation.Store_currency.FIELDS[2]) as kotlin.String
    val name = reader.readString(LoginMutation.Store_currency.FIELDS[3]) as kotlin.String
    val symbol = reader.readString(LoginMutation.Store_currency.FIELDS[4]) as kotlin.String
    val decimalPlaces = reader.readInt(LoginMutation.Store_currency.FIELDS[5]) as kotlin.Int
    return LoginMutation.Store_currency(
      __typename = __typename,
      id = id,
      code = code,
      name = name,
      symbol = symbol,
      decimal_places = decimalPlaces
    )
  }
}
