/*
 * Mutable record for one page section, with each field mapped by Gson from its JSON key.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * The code property is read from page_component_data_code. Both lifetime values stay as raw
 * strings and are not parsed here.
 */
data class SectionItem(
    @field:SerializedName("page_component_data_code")
    var code: String? = null,
    @field:SerializedName("is_active")
    var isActive: Boolean = false,
    @field:SerializedName("page_component")
    var pageComponent: String? = null,
    @field:SerializedName("page_component_data_id")
    var pageComponentDataId: Int? = null,
    @field:SerializedName("time_to_live")
    var timeToLive: String? = null,
    @field:SerializedName("time_to_end")
    var timeToEnd: String? = null
)
