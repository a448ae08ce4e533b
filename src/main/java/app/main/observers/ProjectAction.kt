/*
 * Actions for the projects screen's logic, covering loading, editing and deleting projects.
 * Variants carrying a Project or projectId are data classes, so equal payloads give equal actions;
 * the rest are singletons.
 */
package app.main.observers

import com.ixritra.android.data.model.Project

sealed class ProjectAction {
    data class AddProjectToDeleteList(val project: Project) : ProjectAction()
    object DeleteAllProjects : ProjectAction()
    object ClearDeleteList : ProjectAction()
    object RefreshProjects : ProjectAction()
    data class DeleteBrokenProject(val project: Project) : ProjectAction()
    object ReloadProjects : ProjectAction()
    data class GetProject(val projectId: String) : ProjectAction()
    object LoadProjects : ProjectAction()
    data class ProjectClickedInEditMode(val project: Project) : ProjectAction()
    object StartEditMode : ProjectAction()
    object CancelEdit : ProjectAction()
    data class UpdateProject(val projectId: String) : ProjectAction()
    /** The projects screen is shown again. */
    object ScreenResumed : ProjectAction()
}
