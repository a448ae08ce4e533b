package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import java.text.DateFormat
import java.util.Date

/** This time in milliseconds as a pair: first the date text, then the time text, in the device's locale. */
fun Long.toTimeDate(): Pair<String, String> {
    val date = Date(this)
    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) to
        DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
}
