/*
 * Keeps the host's save button enabled only while the voucher field holds non-blank text,
 * rechecking after every edit.
 */
package app.voucher

import android.text.Editable
import android.text.TextWatcher
import com.ixritra.android.page.vouchers.VoucherListFragment

class ClaimCodeWatcher(val host: VoucherListFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Reads the field itself rather than the argument, so whitespace-only text disables the
        // button.
        host.binding.saveVoucherButton.isEnabled = !host.binding.voucherEditText.text.isNullOrBlank()
    }

    /**
     * This callback and onTextChanged are required by TextWatcher and stay empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
