package formatting

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/**
 * This amount with [currencyDecimals] decimals (rounded half up), grouped the way the country
 * [countryCode] writes numbers, after [currencyCode] and a space when one is given. An empty
 * country code writes the plain number ("1234.50"), as analytics takes it.
 */
fun Number.formatPrice(countryCode: String, currencyCode: String? = null, currencyDecimals: Long = 2): String {
    val format = if (countryCode.isEmpty()) {
        NumberFormat.getNumberInstance(Locale.US).apply { isGroupingUsed = false }
    } else {
        val locale = Locale.getAvailableLocales().firstOrNull { it.country.equals(countryCode, ignoreCase = true) }
            ?: Locale.US
        NumberFormat.getNumberInstance(locale)
    }
    format.minimumFractionDigits = currencyDecimals.toInt()
    format.maximumFractionDigits = currencyDecimals.toInt()
    format.roundingMode = RoundingMode.HALF_UP
    val amount = format.format(this)
    return if (currencyCode.isNullOrEmpty()) amount else "$currencyCode $amount"
}
