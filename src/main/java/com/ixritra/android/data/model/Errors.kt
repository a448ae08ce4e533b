/*
 * Holds optional error messages for address fields and a validation error, each defaulting to
 * null.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class Errors(
    var city: String? = null,
    @SerializedName("validation_error")
    var validationError: String? = null,
    var state: String? = null,
    var postcode: String? = null
)
