package app.shared.core.ui.projectname

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.ixritra.android.data.model.Project
import com.ixritra.android.module.editor.ProjectNameActivity

/** The saved project closes the screen, handing its name back to the editor that asked for it. */
class ProjectNameStateObserver(private val activity: ProjectNameActivity) : Observer<Project> {
    override fun onChanged(value: Project) {
        activity.dismissDialogIfShowing()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("extraProjectNameReturned", value.printboxProject.name))
        activity.finish()
    }
}
