/*
 * Removes the name field's error once an edit has been made. The two earlier hooks do nothing.
 */
package app.shared.core.ui.projectname

import android.text.Editable
import android.text.TextWatcher
import com.ixritra.android.widgets.TextInputLayoutPB

/** Typing clears the error that the last apply showed. */
class ProjectNameTextWatcher(private val layout: TextInputLayoutPB) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        layout.error = null
    }
}
