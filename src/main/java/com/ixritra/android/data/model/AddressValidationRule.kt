/*
 * Gson model holding separate error and warning country lists for state, city and postcode, each
 * defaulting to empty lists.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class AddressValidationRule(
    var state: AddressValidationState = AddressValidationState(),
    var city: AddressValidationState = AddressValidationState(),
    @SerializedName("postcode")
    var postCode: AddressValidationState = AddressValidationState()
)
