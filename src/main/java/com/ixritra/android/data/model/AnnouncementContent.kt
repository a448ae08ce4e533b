/*
 * Carries an announcement's action URL and its background and text colours as strings, read by
 * Gson from snake_case keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class AnnouncementContent(
        @field:SerializedName("action_url")
        var actionUrl: String?,
        @field:SerializedName("background_colour")
        var backgroundColour: String?,
        @field:SerializedName("text_colour")
        var textColour: String?
)
