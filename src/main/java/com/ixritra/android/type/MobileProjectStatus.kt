/*
 * Lists mobile project states as Apollo enum values, each holding its raw GraphQL string.
 */
package com.ixritra.android.type

import com.apollographql.apollo.api.EnumValue

enum class MobileProjectStatus(override val rawValue: String) : EnumValue {
    CREATED("CREATED"),
    UPLOADING("UPLOADING"),
    READY("READY"),
    ERROR("ERROR"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * Searches for an exact, case-sensitive rawValue match; an unmatched string such as
         * "ready" returns UNKNOWN__ instead of throwing as valueOf would.
         */
        fun safeValueOf(rawValue: String): MobileProjectStatus {
            return values().find { it.rawValue == rawValue } ?: UNKNOWN__
        }
    }
}
