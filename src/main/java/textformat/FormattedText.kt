package textformat

import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows text that carries HTML markup (bold, links, line breaks) as styled text. */
fun TextView.setFormattedText(formattedText: String) {
    text = HtmlCompat.fromHtml(formattedText, HtmlCompat.FROM_HTML_MODE_COMPACT)
}
