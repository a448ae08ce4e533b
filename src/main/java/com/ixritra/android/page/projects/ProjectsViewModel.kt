/*
 * Screen actions arrive through onAction, which routes them to loading, opening or deleting
 * projects. Every server result ends in showProjects or showError, and these update uiStateLive
 * and projectListState together. The projects field and deleteList are the state the delete
 * actions read. Because the three repositories below are lateinit, reading one before it is
 * assigned throws UninitializedPropertyAccessException. userRepository is first read when projects
 * are loaded or opened, and analyticsManager is read on ScreenResumed.
 */
package com.ixritra.android.page.projects

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.main.observers.DeleteModeEvent
import app.main.observers.ProjectAction
import app.main.observers.ProjectsState
import app.main.observers.UiEvent
import app.support.CoroutineDispatchers
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.repository.DeviceRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.ProjectListingRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.launch

/**
 * Lists the user's projects, opens one, and deletes the ones picked in edit mode. Built by
 * ProjectsViewModelProvider, which sets userRepository, deviceRepository and analyticsManager
 * after construction.
 */
class ProjectsViewModel(
    val queueRepository: QueueRepository,
    val projectListingRepository: ProjectListingRepository,
    val productMenuRepository: ProductMenuRepository,
    application: Application,
    val coroutineDispatchers: CoroutineDispatchers
) : AndroidViewModel(application) {

    lateinit var userRepository: UserRepository
    lateinit var deviceRepository: DeviceRepository
    lateinit var analyticsManager: AnalyticsManager

    private val uiStateMutable = MutableLiveData<ProjectsUiState>()
    val uiStateLive: LiveData<ProjectsUiState> = uiStateMutable
    val dialogEventsLive = MutableLiveData<UiEvent>()
    val viewResultLive = MutableLiveData<UiEvent>()
    val uiEvents = MutableLiveData<UiEvent>()
    /**
     * A coarser mirror of uiStateLive: Loading, Loaded with the flat list, or Error.
     */
    val projectListState = MutableLiveData<ProjectsState>()
    /**
     * Carries edit mode on and off: StartEditMode sends true and CancelEdit sends false.
     */
    val uiState = MutableLiveData<DeleteModeEvent>()

    /** Projects added through AddProjectToDeleteList; ClearDeleteList empties it. */
    private val deleteList = mutableListOf<Project>()
    /** The projects last shown; those marked isSelectedForDelete go with DeleteAllProjects. */
    private var projects: List<Project> = emptyList()

    fun onAction(action: ProjectAction) {
        when (action) {
            is ProjectAction.AddProjectToDeleteList -> deleteList.add(action.project)
            is ProjectAction.ProjectClickedInEditMode ->
                action.project.isSelectedForDelete = !action.project.isSelectedForDelete
            ProjectAction.ClearDeleteList -> deleteList.clear()
            // Merges both ways of picking, and distinct() stops a project picked both ways from
            // being sent twice. For example, if A and B are marked and deleteList holds B and C,
            // the call gets A, B and C.
            ProjectAction.DeleteAllProjects -> deleteProjects((projects.filter { it.isSelectedForDelete } + deleteList).distinct())
            is ProjectAction.DeleteBrokenProject -> deleteProjects(listOf(action.project))
            // All three actions refetch the whole list in the same way.
            ProjectAction.RefreshProjects, ProjectAction.ReloadProjects, ProjectAction.LoadProjects -> getProjects()
            is ProjectAction.GetProject -> getProject(action.projectId)
            is ProjectAction.UpdateProject -> getProject(action.projectId)
            ProjectAction.ScreenResumed -> analyticsManager.reportSectionDisplay("Projects")
            ProjectAction.StartEditMode -> uiState.value = DeleteModeEvent.ToggleDeleteMode(true)
            // Clears both kinds of selection, so a later DeleteAllProjects starts from nothing.
            ProjectAction.CancelEdit -> {
                projects.forEach { it.isSelectedForDelete = false }
                deleteList.clear()
                uiState.value = DeleteModeEvent.ToggleDeleteMode(false)
            }
        }
    }

    /**
     * A project without an id can't be opened, so it gets the generic error.
     */
    fun getEventForProject(project: Project): UiEvent =
        if (project.id == null) UiEvent.ShowGenericErrorDialog() else UiEvent.NavigateToEditorBasedOnViewResult(project)

    fun getProjects() {
        // Both loading states are set at once, before the request starts.
        uiStateMutable.value = ProjectsUiState.LoadingProjectsUiState
        projectListState.value = ProjectsState.Loading
        viewModelScope.launch {
            when (val result = projectListingRepository.getProjectsFromApi(userRepository.getUser())) {
                is ApiResult.Success -> showProjects(result.data)
                is ApiResult.Failure -> showError(result)
                ApiResult.Loading -> {}
            }
        }
    }

    private fun deleteProjects(projects: List<Project>) {
        // Projects without an id are dropped. If none is left, no call is made and deleteList
        // stays as it was.
        val ids = projects.mapNotNull { it.id }
        if (ids.isEmpty()) return
        viewModelScope.launch {
            when (val result = projectListingRepository.deleteProjectsFromApi(ids)) {
                is ApiResult.Success -> {
                    // deleteList is emptied only on success, so after a failed delete the picks
                    // remain.
                    deleteList.clear()
                    // The delete call answers with the grouped listing, which is shown as if it
                    // were a fresh load.
                    showProjects(result.data)
                }
                is ApiResult.Failure -> showError(result)
                ApiResult.Loading -> {}
            }
        }
    }

    private fun getProject(projectId: String) {
        viewModelScope.launch {
            val user = userRepository.getUser()
            // The session id comes from the user, so a null user passes null for both.
            when (val result = projectListingRepository.getProject(user, user?.printBoxSessionId, projectId)) {
                is ApiResult.Success -> uiStateMutable.value = ProjectsUiState.ProjectLoadedUiState(result.data)
                is ApiResult.Failure -> showError(result)
                ApiResult.Loading -> {}
            }
        }
    }

    /** The listing's projects by group ("available_projects", "not_available_projects"). */
    private fun showProjects(groups: Map<String, List<Project>>) {
        // Groups are flattened in map order; for example, 2 available and 1 not available give a
        // 3-item list. If every group is empty, EmptyProjectsState is shown even though groups has
        // keys.
        val projects = groups.values.flatten()
        // this. is needed because the local shadows the field. The field is what DeleteAllProjects
        // and CancelEdit read.
        this.projects = projects
        projectListState.value = ProjectsState.Loaded(projects)
        uiStateMutable.value =
            if (projects.isEmpty()) ProjectsUiState.EmptyProjectsState else ProjectsUiState.ProjectsLoadedUiState(projects, groups)
    }

    /**
     * A failure with no message but a cause came from the network; any other is an Error.
     */
    private fun showError(failure: ApiResult.Failure) {
        projectListState.value = ProjectsState.Error
        // For example, errors null with rawException set gives NetworkError, while errors set
        // gives Error(errors) whatever the exception is.
        uiStateMutable.value = ProjectsUiState.ErrorUiState(
            if (failure.errors == null && failure.rawException != null) NetworkError else Error(failure.errors)
        )
    }
}
