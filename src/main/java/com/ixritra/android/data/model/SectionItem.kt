package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * timeToLive and timeToEnd stay raw strings; nothing here parses or validates them.
 */
data class SectionItem(
    @field:c_2("page_component_data_code")
    var code: String? = null,
    @field:c_2("is_active")
    var isActive: Boolean = false,
    @field:c_2("page_component")
    var pageComponent: String? = null,
    @field:c_2("page_component_data_id")
    var pageComponentDataId: Int? = null,
    @field:c_2("time_to_live")
    var timeToLive: String? = null,
    @field:c_2("time_to_end")
    var timeToEnd: String? = null
)
