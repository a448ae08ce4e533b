package com.ixritra.android.type

import y5.e_2

enum class DiscountsType(override val rawValue: String) : e_2 {
    /**
     * Raw value is lowercase "single", so name-based lookup would not match it.
     */
    SINGLE("single"),
    UNKNOWN__("UNKNOWN__");

    companion object
}
