/*
 * Moves focus between the digit fields of a PIN entry whenever the watched text changes, and
 * resets the PIN line background on each change.
 */
package app.ui.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.ixritra.android.R
import com.ixritra.android.widgets.PinCodeEditText

class PinCodeTextWatcher
internal constructor(private val firstDigitEditText: EditText, private val secondDigitEditText: EditText?,
                                          private val thirdDigitEditText: EditText?,
                                          private val pinCodeEditText: PinCodeEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // If the first field holds text, focus goes to the second field; if it is empty, focus
        // goes to the third. Either step is skipped when that field is null.
        if (firstDigitEditText.length() > 0) {
            secondDigitEditText?.requestFocus()
        } else if (firstDigitEditText.length() == 0) {
            thirdDigitEditText?.requestFocus()
        }
        pinCodeEditText.setPinCodeLineColor(R.drawable.bg_code_edittext)
    }
}
