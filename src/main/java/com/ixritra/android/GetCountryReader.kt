package com.ixritra.android

import h6.i_2

object GetCountryReader : (i_2) -> GetCountriesQuery.GetCountry {
  override fun invoke(reader:i_2):GetCountriesQuery.GetCountry  {
      // Fields are read by position in FIELDS; !! throws if any required field comes back null.
      return GetCountriesQuery.GetCountry(reader.d(GetCountriesQuery.GetCountry.FIELDS[0])!!,
          reader.d(GetCountriesQuery.GetCountry.FIELDS[1])!!,
          reader.d(GetCountriesQuery.GetCountry.FIELDS[2])!!,
          reader.e<GetCountriesQuery.Store>(GetCountriesQuery.GetCountry.FIELDS[3],
          GetCountryStoreReader)!!)
    }
}
