package app.kit.editor.utils

import com.google.android.material.textfield.TextInputEditText
import app.support.setMaxLength as setFieldMaxLength

/** Helpers that the editors of module/editor share. */
object EditorUtils {

    /** Limits [editText] to [maxLength] characters (replacing its filters). */
    fun setMaxLength(editText: TextInputEditText, maxLength: Int) = editText.setFieldMaxLength(maxLength)
}
