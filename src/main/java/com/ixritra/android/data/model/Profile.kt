/*
 * Holds a user's profile as Gson reads and writes it. Each property maps to a snake_case JSON key
 * through @SerializedName, and Serializable lets the object go through Java serialization too.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Profile(
    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("user_id")
    var userId: String? = null,

    @SerializedName("phone_no")
    var phoneNo: String? = null,

    @SerializedName("phone_no_verified")
    var phoneNoVerified: Boolean = false,

    @SerializedName("gender")
    var gender: String? = null,

    @SerializedName("dob")
    var dob: String? = null,

    @SerializedName("company_name")
    var companyName: String? = null,

    @SerializedName("bcard_number")
    var bcardNumber: String? = null,

    @SerializedName("subscribe_to_newsletter")
    var subscribeToNewsletter: Boolean = false
) : Serializable
