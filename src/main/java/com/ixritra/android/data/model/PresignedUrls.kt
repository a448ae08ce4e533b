package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both URLs are non-null properties, so neither can be constructed as null.
 */
data class PresignedUrls (

    @c_2("print") val print : String,
    @c_2("thumbnail") val thumbnail : String

)
