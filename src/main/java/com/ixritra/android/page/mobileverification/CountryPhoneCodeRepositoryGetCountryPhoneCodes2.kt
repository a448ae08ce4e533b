package com.ixritra.android.page.mobileverification

import android.content.Context
import com.ixritra.android.data.model.CountryPhoneCode
import views.ViewFinder
import mobileverification.CountryPhoneCodeRepository

/**
 * Parses the bundled countries.json asset as an array and copies it into a new list in file order.
 */
internal fun CountryPhoneCodeRepositoryGetCountryPhoneCodes2(context: Context, repository: CountryPhoneCodeRepository): List<CountryPhoneCode> {
    val countries = arrayListOf<CountryPhoneCode>()

    val json = ViewFinder.readJsonAsset(context, "countries.json")
    val list = repository.gson.fromJson(json, Array<CountryPhoneCode>::class.java)

    for (country in list) {
        countries.add(country)
    }

    return countries
}
