package com.ixritra.android.page.projects

import com.ixritra.android.data.model.Project

/**
 * What the projects list shows. ErrorUiState carries an Error, or NetworkError when the server
 * could not be reached.
 */
sealed class ProjectsUiState {
    object EmptyProjectsState : ProjectsUiState()
    object LoadingProjectsUiState : ProjectsUiState()
    data class ProjectsLoadedUiState(val projects: List<Project>) : ProjectsUiState()
    data class ProjectLoadedUiState(val project: Project) : ProjectsUiState()
    data class ErrorUiState(val error: Any) : ProjectsUiState()
}

object NetworkError
