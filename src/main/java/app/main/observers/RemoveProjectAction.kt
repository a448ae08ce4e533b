/*
 * Dialog OK handler that passes the project to the main view model's
 * removeCartItemAndNavigateToEditor, then dismisses the dialog.
 */
package app.main.observers

import com.ixritra.android.data.model.Project
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.CustomDialogFragment

class RemoveProjectAction(
    private val activity: MainActivity,
    private val project: Project
) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.mainViewModel.removeCartItemAndNavigateToEditor(project)
        dialog.dismiss()
    }
}
