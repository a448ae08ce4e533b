/*
 * Extension helpers over an AddressValidationRule: one gathers every country code listed under any
 * field, the other uses a validation result plus the address's country and postcode to check the
 * relevant field's error list. The constants are the field names that invalidField is compared
 * against.
 */
@file:JvmName("AddressValidationRuleKt")

package com.ixritra.android.data.model

import app.di3.AddressValidationResult

const val STATE = "state"
const val CITY = "city"
const val POST_CODE = "postcode"

/**
 * Concatenates state, city, then postcode, errors before warnings each time, keeping duplicates,
 * so a code in two lists appears twice.
 */
fun AddressValidationRule.getCountries(): List<String> {
    val temp = mutableListOf<String>()
    temp.addAll(state.error)
    temp.addAll(state.warning)
    temp.addAll(city.error)
    temp.addAll(city.warning)
    temp.addAll(postCode.error)
    temp.addAll(postCode.warning)
    return temp.toList()
}

fun AddressValidationRule.shouldUpdateAddress(
    addressValidationData: AddressValidationResult,
    address: Address?
): Boolean {
    if (addressValidationData.isSkipped) {
        return false
    }

    val countryCode = address?.countryCode
    val postCode = address?.postcode

    // Branch order matters: a postcode failure is checked first, so a Vietnamese address missing
    // its postcode only falls back to the city rule when invalidField isn't postcode.
    return when {
        addressValidationData.invalidField == POST_CODE -> {
            this.postCode.error.contains(countryCode)
        }
        // Vietnamese addresses without a postcode are checked against the city rule
        (postCode.isNullOrEmpty() && countryCode == "VN") || addressValidationData.invalidField == CITY -> {
            this.city.error.contains(countryCode)
        }
        addressValidationData.invalidField == STATE -> {
            this.state.error.contains(countryCode)
        }

        else -> false
    }
}
