package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling user interaction with a dialog that confirms an upsell action.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 * @property upsellId The identifier of the upsell item.
 */

internal class ConfirmUpsellListener(
    private val activity: EditorActivity,
    private val upsellId: Int
) : CustomDialogFragment.OkayListener {

    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // Sends the upsellId fixed at construction, so each instance serves exactly one upsell
        // item.
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.ConfirmUpsell(upsellId))
    }
}
