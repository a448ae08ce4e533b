/*
 * Lists discount types by their raw GraphQL string; only "single" and UNKNOWN__ exist.
 */
package com.ixritra.android.type

import com.apollographql.apollo.api.EnumValue

enum class DiscountsType(override val rawValue: String) : EnumValue {
    SINGLE("single"),
    UNKNOWN__("UNKNOWN__");

    companion object
}
