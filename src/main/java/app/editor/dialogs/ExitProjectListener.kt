package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling user interaction with a exit project dialog.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 */
internal class ExitProjectListener(
    private val activity: EditorActivity
) : CustomDialogFragment.OkayListener, CustomDialogFragment.SelectionListener {

    /**
     * Called when the dialog is selected.
     *
     * @param dialog The [CustomDialogFragment] instance.
     */
    @Override
    override fun onSelected(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // The selection button routes the exit through the view model as ExitProject.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.ExitProject)
    }

    /**
     * Called when the okay button is clicked on the dialog.
     *
     * @param dialog The [CustomDialogFragment] instance.
     */
    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // The okay button finishes directly, so no ExitProject action is dispatched on this path.
        activity.finish()
    }
}
