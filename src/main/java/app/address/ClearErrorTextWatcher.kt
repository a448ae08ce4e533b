package app.address

import android.text.Editable
import android.text.TextWatcher
import com.ixritra.android.widgets.TextInputLayoutPB

/**
 * Clears the validation error of the layout whenever the user changes its text
 * @param layout TextInputLayoutPB
 */

class ClearErrorTextWatcher(val layout: TextInputLayoutPB) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Any edit clears the error, even when the new text would still fail validation.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        layout.error = null
    }
}
