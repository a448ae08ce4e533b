/*
 * Handles the okay button of a confirmation dialog. Pressing okay asks the projects view model to
 * delete the given broken project and then dismisses the dialog.
 */
package app.main.observers

import com.ixritra.android.data.model.Project
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.shared.CustomDialogFragment

class ProjectOptionsListener(
    private val activity: MainActivity,
    private val project: Project
) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.projectsViewModel.onAction(ProjectAction.DeleteBrokenProject(project))
        dialog.dismiss()
    }
}
