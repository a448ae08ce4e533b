/*
 * Holds a styled postcode notice as a lookup state, printed as Postcode(...).
 */
package app.address

import android.text.SpannableStringBuilder

data class PostcodeNotice(val notice: SpannableStringBuilder) : LookupState() {
    override fun toString(): String = "Postcode(notice=$notice)"
}
