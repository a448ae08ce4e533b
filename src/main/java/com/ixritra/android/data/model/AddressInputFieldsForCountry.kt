package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Class that represents which localised fields should be shown for an address
 */
data class AddressInputFieldsForCountry(
    @SerializedName("country_code")
    var countryCode: String = "",
    @SerializedName("show_postal_code_input")
    var showPostalCodeInput: Boolean = true
)
