package app.core.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.repository.ProjectEditingRepository

/**
 * View model of the book and slide editors: the project being edited and the repository that
 * stores it. The repository is handed in by the editor component's inject.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var projectEditingRepository: ProjectEditingRepository

    private var loadedProject: Project? = null

    /** The project set by loadProject or setProject; throws before one is set. */
    open fun getProject(): Project = loadedProject!!

    open fun setProject(project: Project) {
        loadedProject = project
    }

    fun isLoaded(): Boolean = loadedProject != null

    /** The project under the names the editors read it by (the property form of getProject). */
    var project: Project
        @JvmName("projectValue") get() = getProject()
        @JvmName("projectAssign") set(value) = setProject(value)

    val currentProject: Project
        get() = getProject()
}
