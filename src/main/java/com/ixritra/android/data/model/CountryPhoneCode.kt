/*
 * Holds a country's name, code and dialing code, and builds its flag image URL.
 */
package com.ixritra.android.data.model

class CountryPhoneCode(val countryName: String, val countryCode: String, val telephoneCode: String) {
    fun getCountryFlagUrl(): String {
        return "https://www.countryflags.io/${countryCode}/flat/64.png"
    }
}
