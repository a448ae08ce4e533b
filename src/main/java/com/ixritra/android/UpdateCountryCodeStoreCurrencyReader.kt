package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpdateCountryCodeStoreCurrencyReader : Function1<ResponseReader,
    UpdateCountryCodeMutation.StoreCurrency> {
  override fun invoke(reader: ResponseReader):
      UpdateCountryCodeMutation.StoreCurrency {
    return reader.run {
      val fields = UpdateCountryCodeMutation.StoreCurrency.FIELDS
      // Fields are read in order; the constructor takes the first int after the second string.
      val firstValue = readString(fields[0])!!
      // Unlike the upsell reader, this int is required; a null throws before any later field is
      // read.
      val intValue = readInt(fields[1])!!
      // Every field is mandatory here.
      UpdateCountryCodeMutation.StoreCurrency(
          firstValue,
          readString(fields[2])!!,
          intValue,
          readString(fields[3])!!,
          readString(fields[4])!!,
          readInt(fields[5])!!
      )
    }
  }
}
