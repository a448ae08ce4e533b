/*
 * Formats and derives dates for the photo picker. Formatting and day normalisation share one "dd
 * MMM yyyy" formatter, which uses the default locale and time zone. The other helpers build month
 * starts, ordinal day labels and coloured number text.
 */
package app.support

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import logging.Logger
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import theme.ColorTokens

object PhotoPickerDates {

    private val photoPickerDateFormater = SimpleDateFormat("dd MMM yyyy")

    @JvmStatic
    fun formatDate(date: Date): String {
        return photoPickerDateFormater.format(date)
    }

    @JvmStatic
    fun parseDateToMillis(date: Date): Long {
        return try {
            // Formatting and then parsing drops the time of day; for example, 5 Mar 2024 14:30
            // yields the millis of 5 Mar 2024 00:00 in the default time zone.
            photoPickerDateFormater.format(date).let {
                photoPickerDateFormater.parse(it)!!.time
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("Error $date")
            // Any failure is logged and yields 0.
            0
        }
    }

    @JvmStatic
    fun nextMonthStart(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Adding the month first can clamp the day: 31 Jan becomes 28 or 29 Feb and then 1 Feb;
        // the time of day is kept.
        calendar.add(Calendar.MONTH, 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.time
    }

    /** The day of the month of [date] as an English ordinal: "1st", "2nd", "3rd", "11th", "22nd". */
    @JvmStatic
    fun getOrdinalNumber(date: Date): String {
        val day = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_MONTH)
        // Days 11 to 13 take "th" even though they end in 1 to 3; 23 % 10 is 3, which gives
        // "23rd".
        val suffix = if (day in 11..13) "th" else when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
        return "$day$suffix"
    }

    /** [number] in the free prints highlight colour. */
    @JvmStatic
    fun formatNumberWithColor(number: String): AnnotatedString = buildAnnotatedString {
        withStyle(SpanStyle(color = ColorTokens.PointsAvailable)) { append(number) }
    }
}
