/*
 * On a debounced click, sends the edit field's current text to the editor view model as a
 * DoneEditingText action, which reads the fragment's view model and binding at click time.
 */
package app.ui

import android.view.View
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.DebounceClickListener

internal class DoneClickListener(private val fragment: TextInputFragment) : DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        fragment.editorViewModel.processEditorViewAction(
            EditorAction.ProjectAction.DoneEditingText(fragment.binding.editorEnterTextEditText.text.toString())
        )
    }
}
