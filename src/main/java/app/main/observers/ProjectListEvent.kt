package app.main.observers

import com.ixritra.android.data.model.Project

/**
 * ProjectList: Used to represents the state of the ProjectList page data.
 */
sealed class ProjectListEvent {
    /*
     * ProjectList UI will be display data from <List<Project> from local db.
     */
    data class UpdateProjectData(val localProject: List<Project>) : ProjectListEvent()

    /*
     * Project lists grouped by key, to be shown by the ProjectList UI.
     */
    data class UpdateProjectListData(
        val projectList: HashMap<String, MutableList<Project>>
    ) : ProjectListEvent()

    /**
     * The message is nullable, so the receiver needs its own fallback text.
     */
    data class ShowErrorDialog(val errorMessage: String?) : ProjectListEvent()

    data class ShowProgressDialog(val message: String) : ProjectListEvent()

    /**
     * The duration defaults to -1 when the caller passes none.
     */
    data class ShowTopSnackBar(val message: String, val duration: Int = -1) : ProjectListEvent()

    /**
     * A singleton with no data, so every refresh is equal to every other.
     */
    object ProjectListRefresh : ProjectListEvent()

    data class DeleteProjects(val projectList: List<Project>) : ProjectListEvent()

    data class DeselectProject(val project: Project) : ProjectListEvent()
}
