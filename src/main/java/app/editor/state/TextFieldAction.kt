/*
 * Text-field actions, several of which carry Android views, editables or filters rather than plain
 * data.
 */
package app.editor.state

import android.text.Editable
import android.text.InputFilter
import android.widget.TextView

sealed class TextFieldAction {
    object ResetTextAction : TextFieldAction()
    data class SetUpTextForTextComponent(val textComponentView: TextView) : TextFieldAction()
    object ClearInputFilterAction : TextFieldAction()
    /**
     * Carries a ready-made LengthFilter, the counterpart of ClearInputFilterAction.
     */
    data class ApplyInputFilter(val lengthFilter: InputFilter.LengthFilter) : TextFieldAction()
    data class RemoveExceedCharacter(val editable: Editable, val stringLength: Int) : TextFieldAction()
    /**
     * Quantity and both page limits arrive as strings, not numbers.
     */
    data class SetUpTextForQuantity(
        val quantity: String,
        val minPageLimit: String,
        val maxPageLimit: String
    ) : TextFieldAction()
}
