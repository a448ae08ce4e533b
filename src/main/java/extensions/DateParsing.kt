package extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads this string as a date in [format]; null when it doesn't fit the format. */
fun String.parseDate(format: String): Date? = try {
    SimpleDateFormat(format, Locale.US).parse(this)
} catch (e: ParseException) {
    null
}
