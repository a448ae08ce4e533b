/*
 * Reads the countries.json asset as text, closing the reader through use, and parses it with the
 * holder's Gson; the read blocks, so both loaders call it on Dispatchers.IO.
 */
package com.ixritra.android.page.mobileverification

import android.content.Context
import com.ixritra.android.data.model.CountryPhoneCode
import mobileverification.GsonHolder

internal fun readCountryPhoneCodes(context: Context, repository: GsonHolder): List<CountryPhoneCode> {
    val countries = arrayListOf<CountryPhoneCode>()

    val json = context.assets.open("countries.json").bufferedReader().use { it.readText() }
    val list = repository.gson.fromJson(json, Array<CountryPhoneCode>::class.java)

    for (country in list) {
        countries.add(country)
    }

    return countries
}
