package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling the finish editor dialog.
 *
 * @property activity The [EditorActivity] instance, finished when the dialog is confirmed.
 */
internal class FinishEditorListener(
    private val activity: EditorActivity
) : CustomDialogFragment.OkayListener {

    /**
     * Called when the okay button is clicked on the finish editor dialog.
     *
     * @param dialog The [CustomDialogFragment] instance.
     */
    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // No view model action is dispatched, so closing the editor here bypasses any project
        // handling.
        activity.finish()
    }
}
