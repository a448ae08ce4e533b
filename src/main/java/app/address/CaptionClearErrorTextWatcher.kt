package app.address

import android.text.Editable
import android.text.TextWatcher
import com.ixritra.android.module.address.EditAddressActivity

/**
 * Clears the validation error of the caption field whenever the user changes its text
 * and sets the view model's isAddressValidated flag
 * @param activity for access to EditAddressViewModel and Binding class
 */

class CaptionClearErrorTextWatcher(val activity: EditAddressActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only the caption field's error is cleared; other fields keep theirs.
        activity.binding.captionLayout.error = null
        // Set to true on any edit, even while the new text would fail validation.
        activity.editAddressViewModel.isAddressValidated = true
    }
}
