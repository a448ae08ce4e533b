/*
 * When the dialog is confirmed, asks the projects view model to delete the given broken project
 * and then dismisses the dialog.
 */
package app.viewmodel

import com.ixritra.android.data.model.Project
import com.ixritra.android.page.projects.ProjectsActivity
import com.ixritra.android.shared.CustomDialogFragment
import app.main.observers.ProjectAction

class DeleteProjectListener(private val activity: ProjectsActivity, private val project: Project) :
    CustomDialogFragment.OkayListener {
    override fun onOkayClicked(customDialogFragment: CustomDialogFragment) {
        activity.projectsViewModel.onAction(ProjectAction.DeleteBrokenProject(project))
        customDialogFragment.dismiss()
    }
}
