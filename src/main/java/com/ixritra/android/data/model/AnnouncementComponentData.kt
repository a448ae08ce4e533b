package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so an announcement with absent values still builds; callers must handle
 * null.
 */
data class AnnouncementComponentData(
        override var code: String?,
        var content: AnnouncementContent?,
        override var description: String?,
        @field:c_2("is_active")
        override var isActive: Boolean?,
        @field:c_2("page_component")
        override var pageComponent: String?,
        @field:c_2("time_to_end")
        override var timeToEnd: String?,
        @field:c_2("time_to_live")
        override var timeToLive: String?,
        override var title: String?
) : HomePageComponentData()
