package com.ixritra.android.type

import y5.e_2

enum class MobileProjectStatus(override val rawValue: String) : e_2 {
    CREATED("CREATED"),
    UPLOADING("UPLOADING"),
    READY("READY"),
    ERROR("ERROR"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * Unrecognised raw values, matched case-sensitively, fall back to UNKNOWN__ instead of
         * throwing.
         */
        fun safeValueOf(rawValue: String): MobileProjectStatus {
            return values().find { it.rawValue == rawValue } ?: UNKNOWN__
        }
    }
}
