package accessibility

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView

/**
 * Shows [text] underlined, as a link-like action, and gives it as the content description so that
 * screen readers read the plain words rather than the styled span.
 */
fun TextView.makeUnderlinedTextForAccessibility(text: String) {
    this.text = SpannableString(text).apply { setSpan(UnderlineSpan(), 0, length, 0) }
    contentDescription = text
}
