package com.ixritra.android.page.projects

import com.ixritra.android.data.model.Project

/**
 * What the projects list shows. ErrorUiState carries an Error, or NetworkError when the server
 * could not be reached.
 */
sealed class ProjectsUiState {
    object EmptyProjectsState : ProjectsUiState()
    object LoadingProjectsUiState : ProjectsUiState()
    /** projectsByGroup holds the same projects as the listing groups them. */
    data class ProjectsLoadedUiState(
        val projects: List<Project>,
        val projectsByGroup: Map<String, List<Project>> = mapOf("available_projects" to projects)
    ) : ProjectsUiState()
    data class ProjectLoadedUiState(val project: Project) : ProjectsUiState()
    data class ErrorUiState(val error: Any) : ProjectsUiState()
}

object NetworkError
