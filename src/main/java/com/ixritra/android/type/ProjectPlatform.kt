/*
 * Names the project platforms, WEB or MOBILE, as Apollo enum values with raw strings.
 */
package com.ixritra.android.type

import com.apollographql.apollo.api.EnumValue

enum class ProjectPlatform(override val rawValue: String) : EnumValue {
    WEB("WEB"),
    MOBILE("MOBILE"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String): ProjectPlatform {
            // Any unmatched string, for example "IOS", falls back to UNKNOWN__.
            return values().find { it.rawValue == rawValue } ?: UNKNOWN__
        }
    }
}
