package extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The month or date that this text names in [pattern] (a starting month id such as "2025-01" by
 * default) as a Calendar; null when the text does not parse.
 */
fun String.toCalendar(pattern: String = "yyyy-MM", locale: Locale = Locale.ENGLISH): Calendar? =
    try {
        val date = SimpleDateFormat(pattern, locale).apply { isLenient = false }.parse(this)
        date?.let { Calendar.getInstance(locale).apply { time = it } }
    } catch (e: ParseException) {
        null
    }
