/*
 * Turns a store object into GetCountriesQuery.Store by reading four strings by FIELDS index and
 * then a nested currency through the private StoreCurrencyReader, which mixes string and int
 * fields.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object GetCountryStoreReader : (ResponseReader) -> GetCountriesQuery.Store {
  override fun invoke(reader:ResponseReader):GetCountriesQuery.Store  {
      // Arguments follow FIELDS indices 0 to 4, so the constructor's parameter order must match
      // them, and a null field makes !! throw.
      return GetCountriesQuery.Store(reader.readString(GetCountriesQuery.Store.FIELDS[0])!!,
          reader.readString(GetCountriesQuery.Store.FIELDS[1])!!,
          reader.readString(GetCountriesQuery.Store.FIELDS[2])!!,
          reader.readString(GetCountriesQuery.Store.FIELDS[3])!!,
          reader.readObject<GetCountriesQuery.Currency>(GetCountriesQuery.Store.FIELDS[4],
          StoreCurrencyReader)!!)
    }

  /** Reads the store's currency; fields in the order of GetCountriesQuery.Currency.FIELDS. */
  private object StoreCurrencyReader : (ResponseReader) -> GetCountriesQuery.Currency {
    override fun invoke(reader: ResponseReader): GetCountriesQuery.Currency {
      val fields = GetCountriesQuery.Currency.FIELDS
      // Indices 1 and 5 are read as ints and the rest as strings.
      return GetCountriesQuery.Currency(reader.readString(fields[0])!!, reader.readInt(fields[1])!!,
          reader.readString(fields[2])!!, reader.readString(fields[3])!!,
          reader.readString(fields[4])!!, reader.readInt(fields[5])!!)
    }
  }
}
