package com.ixritra.android

import h6.f_2
import com.apollographql.apollo.api.internal.ResponseReader

class ResponseParser : f_2<GetCountriesQuery.Data> {
  /**
   * A null getCountries stays null through ?.map; only a present list is checked item by item.
   */
  override fun a(responseReader:ResponseReader):GetCountriesQuery.Data  {
      // Every list item must be present; a missing one fails the parse.
      return GetCountriesQuery.Data(responseReader.g<GetCountriesQuery.GetCountry>(
          GetCountriesQuery.Data.FIELDS[0]) { listItemReader ->
            listItemReader.b<GetCountriesQuery.GetCountry>(GetCountryReader) }?.map { it!! })
    }
}
