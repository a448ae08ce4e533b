/*
 * Holds a styled city notice as a lookup state, printed as City(...).
 */
package app.address

import android.text.SpannableStringBuilder

data class CityNotice(val notice: SpannableStringBuilder) : LookupState() {
    override fun toString(): String = "City(notice=$notice)"
}
