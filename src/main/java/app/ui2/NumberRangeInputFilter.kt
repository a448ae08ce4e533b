package app.ui2

import android.text.InputFilter
import android.text.Spanned

class NumberRangeInputFilter(min: String, max: String) : InputFilter {

    private var min: Int = 0
    private var max: Int = 0

    init {
        this.min = Integer.parseInt(min)
        this.max = Integer.parseInt(max)
    }

    /**
     * The candidate is the existing text with the edited range replaced by the new characters. Bounds may be given in
     * either order. Returning null accepts the edit, and "" rejects it. An empty candidate is
     * accepted; other non-numeric or overflowing input fails parsing and is rejected.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            val candidate = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            // An emptied field is accepted, so that a number can be typed anew.
            if (candidate.isEmpty()) return null
            val input = Integer.parseInt(candidate)

            val inRange = if (max > min) {
                min <= input && input <= max
            } else {
                max <= input && input <= min
            }

            if (inRange) {
                return null
            }
        } catch (nfe: NumberFormatException) {
        }

        return ""
    }
}
