package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The action URL and both colours are optional and may be null.
 */
data class AnnouncementContent(
        @field:c_2("action_url")
        var actionUrl: String?,
        @field:c_2("background_colour")
        var backgroundColour: String?,
        @field:c_2("text_colour")
        var textColour: String?
)
