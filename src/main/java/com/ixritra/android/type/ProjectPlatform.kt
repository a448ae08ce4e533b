package com.ixritra.android.type

import y5.e_2

enum class ProjectPlatform(override val rawValue: String) : e_2 {
    WEB("WEB"),
    MOBILE("MOBILE"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * Linear scan over values(); any unmatched string, including empty, yields UNKNOWN__.
         */
        fun safeValueOf(rawValue: String): ProjectPlatform {
            return values().find { it.rawValue == rawValue } ?: UNKNOWN__
        }
    }
}
