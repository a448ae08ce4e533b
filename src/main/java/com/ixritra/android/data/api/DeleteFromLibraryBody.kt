/*
 * Gson request body carrying a single non-null url_identifier string.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class DeleteFromLibraryBody (
    @SerializedName("url_identifier") var urlIdentifier: String
)
