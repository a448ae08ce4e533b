package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Class that represents which localised fields should be shown for address
 */
data class AddressInputFields(
    @SerializedName("countries")
    var countries: List<AddressInputFieldsForCountry> = emptyList()
)
