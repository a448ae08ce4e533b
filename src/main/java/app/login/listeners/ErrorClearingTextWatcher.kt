/*
 * Text watcher that clears a TextInputLayoutPB's error on every text change, so a shown validation
 * error goes away as soon as the user edits the field.
 */
package app.login.listeners

import android.text.Editable
import android.text.TextWatcher
import com.ixritra.android.widgets.TextInputLayoutPB

class ErrorClearingTextWatcher(private val textInputLayout: TextInputLayoutPB) :
    TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textInputLayout.error = null
    }
}
