/*
 * When the dialog is confirmed, dismisses it first and then asks the activity's main view model to
 * remove the project's cart item, passing the product family and project id given at construction.
 */
package app.viewmodel

import com.ixritra.android.data.model.Project
import com.ixritra.android.page.projects.ProjectsActivity
import com.ixritra.android.shared.CustomDialogFragment

class ProjectActionListener(
    private val activity: ProjectsActivity,
    private val productFamily: String,
    private val projectId: String,
    private val project: Project
) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        activity.mainViewModel.confirmRemoveCartItem(project, productFamily, projectId)
    }
}
