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
     * The candidate is the existing text with the new characters appended. Bounds may be given in
     * either order. Returning null accepts the edit, and "" rejects it. Non-numeric or overflowing
     * input fails parsing and is rejected.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        try {
            val input = Integer.parseInt(dest.toString() + source.toString())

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
