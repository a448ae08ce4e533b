/*
 * Holds a user account record that Gson decodes from JSON, with each property tied to its
 * snake_case key by SerializedName. Because it is Serializable, a whole instance can go through
 * Java serialization, including its nested store, country and profile.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can use that constructor, which leaves keys missing from the JSON at 0, false or null. Java
 * serialization fails with NotSerializableException unless any non-null Store, Country or Profile
 * held here is also Serializable.
 */
data class UserResponse(
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("store_id")
        var storeId: String? = null,
        @SerializedName("first_name")
        var firstName: String? = null,
        @SerializedName("last_name")
        var lastName: String? = null,
        @SerializedName("email")
        var email: String? = null,
        @SerializedName("country_code")
        var countryCode: String? = null,
        @SerializedName("printbox_session_id")
        var printboxSessionId: String? = null,
        @SerializedName("printbox_customer_id")
        var printboxCustomerId: Long = 0,
        @SerializedName("printbox_session_expired_at")
        var printboxSessionExpiredAt: String? = null,
        @SerializedName("is_external")
        var isExternal: Boolean = false,
        @SerializedName("printbox_username")
        var printboxUsername: String? = null,
        @SerializedName("is_md5")
        var isMd5: Boolean = false,
        @SerializedName("has_magento_account")
        var hasMagentoAccount: Boolean = false,
        @SerializedName("has_reset_password")
        var hasResetPassword: String? = null,
        @SerializedName("is_active")
        var isActive: Boolean = false,
        @SerializedName("gender")
        var gender: String? = null,
        @SerializedName("dob")
        var dob: String? = null,
        @SerializedName("company_name")
        var companyName: String? = null,
        @SerializedName("bcard_number")
        var bcardNumber: String? = null,
        @SerializedName("subscribe_to_newsletter")
        var subscribeToNewsletter: Boolean = false,
        @SerializedName("store")
        var store: Store? = null,
        @SerializedName("country")
        var country: Country? = null,
        @SerializedName("profile")
        var profile: Profile? = null
) : Serializable
