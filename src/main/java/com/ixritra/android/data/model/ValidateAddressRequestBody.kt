/*
 * Carries the country code, state, city and postal code of an address to be validated.
 */
package com.ixritra.android.data.model

class ValidateAddressRequestBody(
        var countryCode: String,
        var state: String,
        var city: String,
        var postalCode: String
)
