/*
 * Plain data holder for one search result, with fields mapped by Gson from snake_case JSON keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built directly, deeplink defaults to null while every other string defaults to empty.
 */
data class SearchResultItem(
    @field:SerializedName("deeplink")
    val deeplink: String? = null,
    @field:SerializedName("description")
    val description: String? = "",
    @field:SerializedName("pbx_product_family_id")
    val pbxProductFamilyId: String? = "",
    @field:SerializedName("thumbnail_url")
    val thumbnailUrl: String? = "",
    @field:SerializedName("title")
    val title: String? = "",
    @field:SerializedName("type")
    val type: String? = "",
    @field:SerializedName("url")
    val url: String? = ""
)
