package app.di3

import android.widget.TextView

/** Shows an already formatted price; no price clears the text. */
object PriceTextBinder {
    @JvmStatic
    fun bindPrice(textView: TextView, price: String?) {
        textView.text = price.orEmpty()
    }
}
