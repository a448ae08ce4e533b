/*
 * Represents the projects load as loading, as an error, or as a loaded list of projects.
 */
package app.main.observers

import com.ixritra.android.data.model.Project

sealed class ProjectsState {
    data class Loaded(val projects: List<Project>) : ProjectsState()
    object Loading : ProjectsState()
    object Error : ProjectsState()
}
