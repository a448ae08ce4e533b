package com.ixritra.android.data.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Serializable because DorviriaDetails holds it and is itself Serializable.
 */
data class DorviriaUrl(
    val append: Boolean,
    @SerializedName("file") val fileId: String,
    val link: String
) : Serializable
