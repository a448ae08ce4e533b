package links

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.jaychang.st.SimpleText

/**
 * Makes the first [linkText] in this text a link that runs [onClick], and lets [textView] pass taps
 * to it. Text without [linkText] gets no link.
 */
fun SimpleText.addClickableLink(linkText: String, textView: TextView, onClick: () -> Unit) {
    val start = indexOf(linkText)
    if (start < 0) return
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
    }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.movementMethod = LinkMovementMethod.getInstance()
}
