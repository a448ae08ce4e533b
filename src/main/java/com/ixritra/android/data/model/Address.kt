/*
 * Holds one address record, with Gson's SerializedName mapping snake_case JSON keys onto the
 * camelCase properties. The type implements PaperModel and Serializable. Every text field defaults
 * to null, so a key missing from the JSON leaves its field null. The default shipping and billing
 * flags default to false.
 */
package com.ixritra.android.data.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var with a default, so the class can be built with no arguments and changed
 * after parsing.
 */
data class Address(
    override var id: String? = null,
    @SerializedName("first_name")
    var firstName: String? = null,
    @SerializedName("last_name")
    var lastName: String? = null,
    var company: String? = null,
    var abn: String? = null,
    var street1: String? = null,
    var street2: String? = null,
    var street3: String? = null,
    var street4: String? = null,
    @SerializedName("country_name")
    var countryName: String? = null,
    @SerializedName("country_code")
    var countryCode: String? = null,
    var state: String? = null,
    var city: String? = null,
    var postcode: String? = null,
    @SerializedName("telephone_number")
    var phoneNumber: String? = null,
    @SerializedName("is_default_shipping")
    var isDefaultDelivery: Boolean = false,
    @SerializedName("is_default_billing")
    var isDefaultBilling: Boolean = false,
    @SerializedName("user_id")
    var userId: String? = null
) : PaperModel, Serializable
