/*
 * Banner page component: a list of banner items plus the shared component fields it overrides from
 * HomePageComponentData.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field, content included, is nullable and has no default, so readers must handle missing
 * values.
 */
data class BannerComponentData (
    override var code: String?,
    var content: ArrayList<BannerItem>?,
    override var description: String?,
    @SerializedName("is_active") override var isActive: Boolean?,
    @SerializedName("page_component") override var pageComponent: String?,
    @SerializedName("time_to_end") override var timeToEnd: String?,
    @SerializedName("time_to_live") override var timeToLive: String?,
    override var title: String?,
) : HomePageComponentData()
