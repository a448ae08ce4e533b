package app.support

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps emoji and other pictographs (surrogate pairs and other-symbol characters) out of typed or
 * pasted text; everything else passes.
 */
class TextInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val type = Character.getType(source[i])
            if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) kept.append(source[i])
        }
        // null keeps the source as it is.
        return if (kept.length == end - start) null else kept
    }
}
