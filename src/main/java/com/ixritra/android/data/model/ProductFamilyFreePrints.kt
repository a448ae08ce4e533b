package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

data class ProductFamilyFreePrints(
    @c_2("id")
    var id: String? = null,
    @c_2("pbx_family_id")
    val pbxFamilyId: Int,
    @c_2("name")
    var name: String? = null,
    @c_2("friendly_url")
    var friendlyUrl: String? = null,
    @c_2("pbx_family_name")
    var pbxFamilyName: String? = null
)
