/*
 * Gson-mapped record of an append flag plus file and link strings, defaulting to false and empty
 * strings.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("append")
    var append: Boolean? = false,
    @SerializedName("file")
    var file: String? = "",
    @SerializedName("link")
    var link: String? = ""
)
