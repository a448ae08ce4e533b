package app.address

import android.text.Editable
import android.text.TextWatcher
import com.ixritra.android.module.address.EditAddressActivity

/** Clears the validation error of the margin field whenever the user changes its text and sets the view model's isAddressValidated flag */

class MarginClearErrorTextWatcher(val activity: EditAddressActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only the margin field's error is cleared; other fields keep theirs.
        activity.binding.marginLayout.error = null
        // Set to true on any edit, even if the text still fails validation.
        activity.editAddressViewModel.isAddressValidated = true
    }
}
