package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment

/**
 * A listener for handling user interaction with a dialog that confirms declining an upsell action.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 * @property upsellId The identifier of the upsell item.
 */
internal class DeclineUpsellListener(
    private val activity: EditorActivity,
    private val upsellId: Int
) : CustomDialogFragment.SelectionListener {

    /**
     * Declining is tied to the selection button. Only SelectionListener is implemented, so okay
     * clicks are not handled here.
     */
    @Override
    override fun onSelected(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.DeclineUpsell(upsellId))
    }
}
