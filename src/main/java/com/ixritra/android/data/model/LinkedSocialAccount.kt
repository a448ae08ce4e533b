/*
 * Gson-mapped email and is_sign_up flag for a linked social account; Serializable, with isSignUp
 * defaulting to false.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class LinkedSocialAccount(
    @SerializedName("email") var email: String? = null,
    @SerializedName("is_sign_up") var isSignUp: Boolean = false
):Serializable
