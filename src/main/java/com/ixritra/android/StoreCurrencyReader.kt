package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object StoreCurrencyReader : Function1<ResponseReader, LoginMutation.StoreCurrency> {
  override fun invoke(reader: ResponseReader): LoginMutation.StoreCurrency {
    // All six fields are required. id and decimalPlaces are cast to Int and the rest to String, so
    // any null value throws.
    val __typename = reader.readString(LoginMutation.StoreCurrency.FIELDS[0]) as kotlin.String
    val id = reader.readInt(LoginMutation.StoreCurrency.FIELDS[1]) as kotlin.Int
    val code = reader.readString(LoginMutation.StoreCurrency.FIELDS[2]) as kotlin.String
    val name = reader.readString(LoginMutation.StoreCurrency.FIELDS[3]) as kotlin.String
    val symbol = reader.readString(LoginMutation.StoreCurrency.FIELDS[4]) as kotlin.String
    val decimalPlaces = reader.readInt(LoginMutation.StoreCurrency.FIELDS[5]) as kotlin.Int
    return LoginMutation.StoreCurrency(
      __typename = __typename,
      id = id,
      code = code,
      name = name,
      symbol = symbol,
      decimalPlaces = decimalPlaces
    )
  }
}
