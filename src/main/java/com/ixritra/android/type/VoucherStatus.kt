/*
 * Holds the voucher states ACTIVE and INACTIVE as Apollo enum values; the companion is empty.
 */
package com.ixritra.android.type

import com.apollographql.apollo.api.EnumValue

enum class VoucherStatus(override val rawValue: String) : EnumValue {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    UNKNOWN__("UNKNOWN__");

    companion object
}
