/*
 * Holds a styled state notice as a lookup state, printed as State(...).
 */
package app.address

import android.text.SpannableStringBuilder

data class StateNotice(val notice: SpannableStringBuilder) : LookupState() {
    override fun toString(): String = "State(notice=$notice)"
}
