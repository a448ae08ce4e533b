/*
 * Handles each name check posted to the project name screen. A passing check saves the field's
 * text through the activity's view model. A failing one closes the dialog and shows the check's
 * message on the field.
 */
package app.shared.core.ui.projectname

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.main.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.widgets.TextInputLayoutPB

/** The checked name is saved (state 0); any other state shows its error under the field. */
class ProjectNameResultObserver(private val activity: ProjectNameActivity) : Observer<ResultDataWrapper<Project>> {
    override fun onChanged(value: ResultDataWrapper<Project>) {
        if (value.state == 0) {
            // The name is read again from the field rather than from the wrapper, with leading and
            // trailing blanks trimmed off.
            val name = activity.findViewById<TextInputEditText>(ViewIds.projectNameEditText).text?.trim().toString()
            // Scoped to the same activity, this returns the view model that already holds the
            // project being renamed.
            ViewModelProvider(activity).get(ProjectNameViewModel::class.java).saveProjectName(name)
        } else {
            activity.dismissDialogIfShowing()
            activity.findViewById<TextInputLayoutPB>(ViewIds.projectNameInputLayout).error = value.errorMessage
        }
    }
}
