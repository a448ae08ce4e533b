/*
 * Access levels, each read and written by Gson as its lowercase JSON string.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

enum class AccessStatus {
    @SerializedName("private")
    PRIVATE,
    @SerializedName("restricted")
    RESTRICTED,
    @SerializedName("public")
    PUBLIC
}
