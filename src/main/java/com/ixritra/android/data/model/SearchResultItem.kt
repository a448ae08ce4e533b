package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * deeplink defaults to null while other text fields default to empty strings, so check it
 * separately.
 */
data class SearchResultItem(
    @field:c_2("deeplink")
    val deeplink: String? = null,
    @field:c_2("description")
    val description: String? = "",
    @field:c_2("pbx_product_family_id")
    val pbxProductFamilyId: String? = "",
    @field:c_2("thumbnail_url")
    val thumbnailUrl: String? = "",
    @field:c_2("title")
    val title: String? = "",
    @field:c_2("type")
    val type: String? = "",
    @field:c_2("url")
    val url: String? = ""
)
