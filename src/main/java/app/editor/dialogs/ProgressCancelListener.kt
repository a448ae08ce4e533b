package app.editor.dialogs

import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.shared.CustomDialogFragment
import app.editor.state.EditorEffect as EditorEvent

/**
 * A listener for handling user interaction with a dialog that confirms cancellation of a progress action.
 *
 * @property activity The [EditorActivity] instance, used to dispatch actions.
 * @property progressItem The [EditorEvent] representing progress item to be cancelled.
 *
 */
internal class ProgressCancelListener(
    private val activity: EditorActivity,
    private val progressItem: EditorEvent
) : CustomDialogFragment.OkayListener {

    @Override
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        // The cast assumes progressItem is a ShowBannerOfType. Any other EditorEvent throws
        // ClassCastException, after the dismiss above has run. Its bannerType is passed along with
        // true.
        activity.editorViewModel.processEditorViewAction(
            EditorAction.ProjectAction.CancelProgressBarAction(true,
                (progressItem as EditorEvent.ShowBanner.ShowBannerOfType).bannerType))
    }
}
