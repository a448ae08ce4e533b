package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling user interaction with a proceed dialog in the editor.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions and finish the activity.
 *
 * @see CustomDialogFragment
 *
 */
internal class ProceedDialogListener(
    private val activity: EditorActivity
) : CustomDialogFragment.OkayListener, CustomDialogFragment.SelectionListener {

    @Override
    override fun onSelected(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // Sends four true flags, where ResetTemplateListener sends three to the same Proceed
        // action.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.Proceed(true, true, true, true))
    }

    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        // Finishes the activity without dismissing the dialog or dispatching anything to the view
        // model.
        activity.finish()
    }
}
