package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** This text read as a date in [format]; throws ParseException when it does not fit. */
fun String.toDate(format: String): Date = SimpleDateFormat(format, Locale.US).parse(this)!!

/** Whole units of [unitMillis] from now until [date], 0 once it has passed. */
fun timeUntil(unitMillis: Long, date: Date): Int =
    ((date.time - System.currentTimeMillis()) / unitMillis).toInt().coerceAtLeast(0)
