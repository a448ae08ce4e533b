package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling user interaction with a reset template dialog.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 */
internal class ResetTemplateListener(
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
        // Sends three true flags, unlike the four sent by ProceedDialogListener.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.Proceed(true, true, true))
    }

    /**
     * Called when the okay button is clicked on the dialog.
     *
     * @param dialog The [CustomDialogFragment] instance.
     */
    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // Okay resets the template, while the other button proceeds instead.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.ResetTemplate)
    }
}
