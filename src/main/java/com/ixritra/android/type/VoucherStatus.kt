package com.ixritra.android.type

import y5.e_2

enum class VoucherStatus(override val rawValue: String) : e_2 {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    UNKNOWN__("UNKNOWN__");

    /**
     * Empty companion: unlike MobileProjectStatus, no lookup here falls back to UNKNOWN__.
     */
    companion object
}
