/*
 * Holds a free-prints family record whose properties Gson maps from snake_case JSON keys;
 * pbxFamilyId alone lacks a Kotlin default value.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class ProductFamilyFreePrints(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("pbx_family_id")
    val pbxFamilyId: Int,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("friendly_url")
    var friendlyUrl: String? = null,
    @SerializedName("pbx_family_name")
    var pbxFamilyName: String? = null
)
