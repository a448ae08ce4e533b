/*
 * A picker entry for a calendar month that pairs the displayed name with an id.
 */
package com.ixritra.android.data.model

class CalendarMonth(
    override val name: String,
    val id: String
) : PickerItem
