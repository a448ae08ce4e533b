/*
 * Gson request body that carries one identifier, serialized as url_identifier.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class AddToLibraryBody(
    @SerializedName("url_identifier")
    val urlIdentifier: String
)
