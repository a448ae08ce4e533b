/*
 * Holds one announcement component parsed by Gson, mapping snake_case JSON keys onto the fields it
 * overrides from HomePageComponentData and carrying an AnnouncementContent payload.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key missing from the JSON stays null.
 */
data class AnnouncementComponentData(
        override var code: String?,
        var content: AnnouncementContent?,
        override var description: String?,
        @field:SerializedName("is_active")
        override var isActive: Boolean?,
        @field:SerializedName("page_component")
        override var pageComponent: String?,
        @field:SerializedName("time_to_end")
        override var timeToEnd: String?,
        @field:SerializedName("time_to_live")
        override var timeToLive: String?,
        override var title: String?
) : HomePageComponentData()
