package formatting

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * The amount as a price of the given country: its grouping and symbol placement, the currency's
 * symbol when the code is a known ISO code (else the code itself is put before the number), and
 * scale decimal places.
 */
fun BigDecimal.formatAsCurrencyForCountry(countryCode: String, currencyCode: String?, scale: Long): String {
    val locale = Locale.getAvailableLocales().firstOrNull { it.country.equals(countryCode, ignoreCase = true) }
        ?: Locale.getDefault()
    val digits = scale.toInt().coerceAtLeast(0)
    val rounded = setScale(digits, RoundingMode.HALF_UP)
    val currency = currencyCode?.let { runCatching { Currency.getInstance(it.uppercase()) }.getOrNull() }
    if (currency == null) {
        val number = NumberFormat.getNumberInstance(locale).apply {
            minimumFractionDigits = digits
            maximumFractionDigits = digits
        }.format(rounded)
        return if (currencyCode.isNullOrEmpty()) number else "$currencyCode $number"
    }
    return NumberFormat.getCurrencyInstance(locale).apply {
        this.currency = currency
        minimumFractionDigits = digits
        maximumFractionDigits = digits
    }.format(rounded)
}
