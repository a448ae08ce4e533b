package app.common.util.editor

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * This price as [locale] writes numbers, with the decimals of the currency [currencyCode] (two when
 * the code is unknown); the currency sign is left to the caller.
 */
fun BigDecimal.formatPrice(currencyCode: String, locale: Locale = Locale.getDefault()): String {
    val decimals = runCatching { Currency.getInstance(currencyCode).defaultFractionDigits }.getOrDefault(2).coerceAtLeast(0)
    return NumberFormat.getNumberInstance(locale).apply {
        minimumFractionDigits = decimals
        maximumFractionDigits = decimals
        roundingMode = RoundingMode.HALF_UP
    }.format(this)
}
