package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Suggested city, postal code and state for an address
 */
class AddressSuggestion(
    @SerializedName("city_name")
    var cityName: String? = null,
    @SerializedName("postal_code")
    var postalCode: String? = null,
    @SerializedName("state_name")
    var stateName: String? = null
)
