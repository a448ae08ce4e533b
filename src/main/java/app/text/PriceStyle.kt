package app.text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan

/**
 * The text with its first occurrence of price struck through, as a full price shown beside a
 * discounted one. Text without the price is returned unstyled.
 */
fun String.applyPriceStyle(price: String): CharSequence {
    val start = indexOf(price)
    if (price.isEmpty() || start == -1) return this
    return SpannableString(this).apply {
        setSpan(StrikethroughSpan(), start, start + price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
