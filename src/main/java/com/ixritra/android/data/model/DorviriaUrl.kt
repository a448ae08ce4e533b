package com.ixritra.android.data.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

/**
 * Serializable because DorviriaDetails holds it and is itself Serializable.
 */
data class DorviriaUrl(
    val append: Boolean,
    @c_2("file") val fileId: String,
    val link: String
) : Serializable
