/*
 * Holds the settings for a calendar table component: the coordinate type, text formats for name
 * days, day numbers and day names, a celebration colour, a grid layout, a month offset and flags
 * for hiding on the first or last page. deepCopy builds a separate instance that carries the same
 * values.
 */
package com.ixritra.android.data.model

class CalendarTableComponent(
        var coordinateType: String? = null,
        var nameDaysFormat: CalendarTextFormat? = null,
        var daysNumbersFormat: CalendarTextFormat? = null,
        var namesOfDaysFormat: CalendarTextFormat? = null,

        var celebrationColor: Int = 0,

        var showStandardNameDays: Boolean = true,
        var layout: CalendarGridLayoutData? = null,

        var monthOffset: Int = -1,

        var hideOnFirstPage: Boolean = true,
        var hideOnLastPage: Boolean = false
) : Component() {

    /**
     * Builds an empty CalendarTableComponent, lets getParentDeepCopy fill the inherited parts,
     * then copies each field of this class onto it.
     */
    override fun deepCopy(): Component {
        val component = super.getParentDeepCopy(CalendarTableComponent())

        component.coordinateType = coordinateType
        // These are reference assignments, so the copy shares the same CalendarTextFormat objects,
        // and a change to one of them shows in both components.
        component.nameDaysFormat = nameDaysFormat
        component.daysNumbersFormat = daysNumbersFormat
        component.namesOfDaysFormat = namesOfDaysFormat
        component.celebrationColor = celebrationColor
        component.showStandardNameDays = showStandardNameDays

        // The layout object is shared with the copy in the same way; monthOffset and the flags are
        // plain values.
        component.layout = layout
        component.monthOffset = monthOffset

        component.hideOnFirstPage = hideOnFirstPage
        component.hideOnLastPage = hideOnLastPage

        return component
    }
}
