/*
 * Turns one country object of the query response into a GetCountriesQuery.GetCountry by reading
 * three strings and then a nested store through GetCountryStoreReader.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object GetCountryReader : (ResponseReader) -> GetCountriesQuery.GetCountry {
  override fun invoke(reader:ResponseReader):GetCountriesQuery.GetCountry  {
      // Each !! throws if its field comes back null.
      return GetCountriesQuery.GetCountry(reader.readString(GetCountriesQuery.GetCountry.FIELDS[0])!!,
          reader.readString(GetCountriesQuery.GetCountry.FIELDS[1])!!,
          reader.readString(GetCountriesQuery.GetCountry.FIELDS[2])!!,
          reader.readObject<GetCountriesQuery.Store>(GetCountriesQuery.GetCountry.FIELDS[3],
          GetCountryStoreReader)!!)
    }
}
