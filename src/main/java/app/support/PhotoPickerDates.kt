package app.support

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import logging.Logger

object PhotoPickerDates {

    /**
     * Uses the default locale and time zone.
     */
    private val photoPickerDateFormater = SimpleDateFormat("dd MMM yyyy")

    @JvmStatic
    fun formatDate(date: Date): String {
        return photoPickerDateFormater.format(date)
    }

    @JvmStatic
    fun parseDateToMillis(date: Date): Long {
        return try {
            // Formatting and then parsing drops the time of day; 0 is returned if parsing fails.
            photoPickerDateFormater.format(date).let {
                photoPickerDateFormater.parse(it)!!.time
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("Error $date")
            0
        }
    }

    @JvmStatic
    fun nextMonthStart(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // The month is added before the day is set to 1, so a 31st still gives next month's 1st.
        // The time of day is kept.
        calendar.add(Calendar.MONTH, 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.time
    }
}
