/*
 * Text style for calendar text. It defaults to Arial at size 8, centred, neither bold nor italic,
 * with colour 0.
 */
package com.ixritra.android.data.model

class CalendarTextFormat(var fontFace: String = "Arial", var size: Int = 8, var bold: Boolean = false,
                         var italic: Boolean = false, var color: Int = 0, var textAlign: String = "center",
                         var __type: String = "CalendarTextFormat")
