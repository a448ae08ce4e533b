package com.ixritra.android.page.home.ui

import java.math.BigDecimal
import java.text.NumberFormat

/**
 * [prefix], then [currency] (when given) and this amount grouped for the device's locale, with two
 * decimals; with [removeDecimalZero] a whole amount shows none.
 */
internal fun BigDecimal.toLocalizedAmountString(prefix: String, currency: String?, removeDecimalZero: Boolean): String {
    val whole = removeDecimalZero && stripTrailingZeros().scale() <= 0
    val format = NumberFormat.getNumberInstance().apply {
        minimumFractionDigits = if (whole) 0 else 2
        maximumFractionDigits = if (whole) 0 else 2
    }
    val amount = format.format(this)
    return prefix + if (currency.isNullOrEmpty()) amount else "$currency $amount"
}
