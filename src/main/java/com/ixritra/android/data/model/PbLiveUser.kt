/*
 * Gson model for the user attached to an image: uuid, first and last name, and a type string.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbLiveUser(
    @SerializedName("uuid")
    var uuid: String,
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("type")
    var type: String
)
