/*
 * Formats an Address as multi-line display text, taking the ABN label from string resources and
 * checking per-country field rules. Parts are appended in a fixed order: company, ABN, street,
 * city, state, postcode, country. Null or blank parts are skipped.
 */
@file:JvmName("AddressKt")

package com.ixritra.android.data.model

import android.content.Context

import com.ixritra.android.R

const val COUNTRY_CODE_UNITED_KINGDOM = "GB"

/**
 * Builds a multi-line address text from the non-blank fields of the address object
 *
 * @return String with full address
 */
fun Address.getFullAddress(context: Context, addressInputFields: AddressInputFields?): String {
    // This is null when no rules are given or no country matches, and then the postcode is still
    // shown.
    val addressInputFieldsForCountry = addressInputFields?.countries?.find { it.countryCode == countryCode }
    var result = ""
    company?.let { if (it.isNotBlank()) result += it + "\n" }
    abn?.let { if (it.isNotBlank()) result += context.getString(R.string.address_book_abn, it) + "\n" }
    street1?.let { if (it.isNotBlank()) result += it }
    street2?.let { if (it.isNotBlank()) result += "\n$it" }
    // If street2 is blank, street3 follows street1 on the same line, so "1 Main St" and "Unit 2"
    // give "1 Main St Unit 2".
    street3?.let { if (it.isNotBlank()) result += " $it" }
    city?.let { if (it.isNotBlank()) result += "\n$it" }
    // State is left out for the United Kingdom.
    state?.let { if (it.isNotBlank() && countryCode != COUNTRY_CODE_UNITED_KINGDOM) result += " $it" }
    postcode?.let { if (it.isNotBlank() &&
        (addressInputFieldsForCountry == null || addressInputFieldsForCountry.showPostalCodeInput)) result += "\n$it" }
    // The country name goes on the postcode line, or on the city line if no postcode was added.
    countryName?.let { if (it.isNotBlank()) result += " $it" }

    return result
}
