/*
 * Hides the PIN code error text on every change to the watched field, so an error left from
 * earlier input disappears once the user types. The before and after callbacks do nothing.
 */
package mobileverification

import android.text.Editable
import android.text.TextWatcher
import app.support.setVisible
import com.ixritra.android.page.mobileverification.MobileVerificationCodeFragment

class PinCodeErrorWatcher(private val fragment: MobileVerificationCodeFragment)
    : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.binding.pinCodeErrorTextView.setVisible(false)
    }

    override fun afterTextChanged(s: Editable?) {}
}
