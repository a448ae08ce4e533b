package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling the save and exit dialog.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 */
internal class SaveAndExitListener(
    private val activity: EditorActivity
) : CustomDialogFragment.OkayListener {

    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // Does not finish the activity itself, so leaving the editor depends on how the view model
        // handles SaveAndExitProject.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.SaveAndExitProject)
    }
}
