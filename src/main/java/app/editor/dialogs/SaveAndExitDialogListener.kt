package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling user interaction with the save and exit dialog.
 *
 * This listener implements the [CustomDialogFragment.OkayListener] interface to handle the user's response
 * when they choose to save and exit the project.
 *
 * @property activity The [EditorActivity] instance that owns the dialog.
 */
internal class SaveAndExitDialogListener(
    private val activity: EditorActivity
) : CustomDialogFragment.OkayListener {

    /**
     * Called when the "Ok" button is clicked in the dialog.
     *
     * @param dialog The [CustomDialogFragment] instance that triggered the click.
     */
    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // Dispatches the same action as SaveAndExitListener. No activity.finish() call here, so
        // the exit itself rests with the view model's handling of SaveAndExitProject.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.SaveAndExitProject)
    }
}
