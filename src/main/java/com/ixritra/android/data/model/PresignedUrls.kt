/*
 * Gson-mapped pair of presigned URLs, one for print and one for thumbnail.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PresignedUrls (

    @SerializedName("print") val print : String,
    @SerializedName("thumbnail") val thumbnail : String

)
