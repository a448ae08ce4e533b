package app.rpc

import formatting.formatAsCurrencyForCountry
import java.math.BigDecimal

/**
 * Price formatting shared by the lists that show prices.
 */
object ArrayUtils {

    /**
     * The price in the country's format with the currency and scale decimal places; negative puts
     * a minus sign before it. A null price gives an empty string.
     */
    @JvmStatic
    @JvmOverloads
    fun formatPrice(
        price: BigDecimal?, countryCode: String, currency: String?, scale: Long, negative: Boolean = false
    ): String {
        val text = price?.formatAsCurrencyForCountry(countryCode, currency, scale) ?: return ""
        return if (negative) "-$text" else text
    }
}
