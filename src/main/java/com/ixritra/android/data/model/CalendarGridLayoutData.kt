/*
 * Holds a calendar grid layout's settings as mutable fields with defaults. These cover grid line
 * visibility, thickness and colour, plus sizing and padding for cells and day-name headers.
 */
package com.ixritra.android.data.model

import android.graphics.Color

class CalendarGridLayoutData(
    var type: String = "gridLayout",
    var showGridLine: Boolean = false,
    var gridLineThickness: Float = 0.1f,
    var gridLineColor: Int = Color.TRANSPARENT,
    var cellTopPadding: Float = 0.08f,
    var nameDaysHeight: Float = 0.6f,
    var cellTextWidth: Float = 1f,
    var daysNamesHeight: Float = 0.08f,
    var daysNamesTopPadding: Float = 0f,
    var daysNamesTextWidth: Float = 1f,
    var __type: String = "GridCalendarLayoutData"
)
