/*
 * Gson request body for updating a user's name, gender and date of birth.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and private, so the values are set only through the constructor.
 */
data class UpdateUserInfoRequestBody(
    @field:SerializedName("first_name") private val firstName: String?,
    @field:SerializedName("last_name") private val lastName: String?,
    @field:SerializedName("gender") private val gender: String?,
    @field:SerializedName("dob") private val dob: String?
)
