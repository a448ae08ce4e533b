/*
 * Hides the mobile number error text on every change to the watched field, so an error shown for
 * earlier input disappears once the user edits. The before and after callbacks do nothing.
 */
package mobileverification

import android.text.Editable
import android.text.TextWatcher
import app.support.setVisible
import com.ixritra.android.page.mobileverification.MobileVerificationFragment

class MobileNumberErrorWatcher(private val fragment: MobileVerificationFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.binding.mobileNumberErrorTextView.setVisible(false)
    }

    override fun afterTextChanged(s: Editable?) {}
}
