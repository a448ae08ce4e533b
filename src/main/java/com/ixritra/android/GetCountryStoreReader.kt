package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object GetCountryStoreReader : (ResponseReader) -> GetCountriesQuery.Store {
  override fun invoke(reader:ResponseReader):GetCountriesQuery.Store  {
      // A null for any store field, including currency, throws on !! and fails the parse.
      return GetCountriesQuery.Store(reader.d(GetCountriesQuery.Store.FIELDS[0])!!,
          reader.d(GetCountriesQuery.Store.FIELDS[1])!!,
          reader.d(GetCountriesQuery.Store.FIELDS[2])!!,
          reader.d(GetCountriesQuery.Store.FIELDS[3])!!,
          reader.e<GetCountriesQuery.Currency>(GetCountriesQuery.Store.FIELDS[4],
          StoreCurrencyReader)!!)
    }
}
