package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ResponseParser : ResponseFieldMapper<GetCountriesQuery.Data> {
  /**
   * A null getCountries stays null through ?.map; only a present list is checked item by item.
   */
  override fun map(responseReader:ResponseReader):GetCountriesQuery.Data  {
      // Every list item must be present; a missing one fails the parse.
      return GetCountriesQuery.Data(responseReader.readList<GetCountriesQuery.GetCountry>(
          GetCountriesQuery.Data.FIELDS[0]) { listItemReader ->
            listItemReader.readObject<GetCountriesQuery.GetCountry>(GetCountryReader) }?.map { it!! })
    }
}
