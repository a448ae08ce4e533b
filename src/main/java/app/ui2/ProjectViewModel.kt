/*
 * Base view model that holds a Project and a ProjectEditingRepository as lateinit fields. Both
 * must be assigned before they are read, or the read throws.
 */
package app.ui2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.repository.ProjectEditingRepository

abstract class ProjectViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var project: Project
    lateinit var projectEditingRepository: ProjectEditingRepository
}
