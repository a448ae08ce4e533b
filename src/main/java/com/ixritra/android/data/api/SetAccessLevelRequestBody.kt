/*
 * Gson request body for setting an access level on a file for a list of email addresses.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

/**
 * The store and access type codes are nullable, but the file and emails must always be supplied.
 */
data class SetAccessLevelRequestBody(
    @field:SerializedName("store_code") private val storeCode: String?,
    @field:SerializedName("access_type_code") private val acceessTypeCode: String?,
    @field:SerializedName("file") private val file: String,
    @field:SerializedName("emails") private val emails: List<String>
)
