/*
 * Gson model that pairs the JSON "share" address list with a nullable status flag.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class DorviRiaAccessDetails(
    @SerializedName("share")
    val emails: List<String>,
    val status: Boolean?
)
