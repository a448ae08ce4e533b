package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment
import app.editor.state.EditorEffect as EditorEvent

/**
 * A listener for handling user interaction with a dialog that confirms template application.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 * @property templateItem The [EditorEvent] containing the template to be applied.
 *
 */
internal class TemplateApplyListener(
    private val activity: EditorActivity,
    private val templateItem: EditorEvent
) : CustomDialogFragment.OkayListener {

    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // The cast assumes templateItem is a ShowTemplateChangePrompt. Any other EditorEvent
        // throws ClassCastException here, after the dialog is already dismissed.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.ApplyTemplate((templateItem as EditorEvent.ShowTemplateChangePrompt).template))
    }
}
