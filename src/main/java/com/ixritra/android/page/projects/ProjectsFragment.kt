/*
 * Shows the user's projects with pull-to-refresh and an edit mode for selecting and deleting them.
 * Taps, menu choices and lifecycle steps are sent to ProjectsViewModel as ProjectAction messages.
 * uiStateLive brings results back, and its observer turns them into list updates, banners or an
 * editor-opening event. The adapter's selectionMode decides what a tap does and which menu items
 * show. Entering edit or delete disables swipe refresh, and cancelEdit turns it back on.
 * projectsViewModel and projectsListAdapter are set in onViewCreated, so callbacks that use them
 * must not run before it.
 */
package com.ixritra.android.page.projects

import app.main.observers.ProjectAction
import app.viewmodel.ProjectsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.Project
import com.ixritra.android.widgets.LottieSwipeRefreshLayout
import com.ixritra.android.widgets.StatefulRecyclerView
import crash.CrashReporter
import android.net.Uri
import app.support.DeepLinkRouter
import com.ixritra.android.shared.CustomDialogFragment
import app.databinding.FragmentProjectsBinding
import app.databinding.SynchronisationSnackbarBinding
import unnamed.getViewModel
import views.ViewFinder as ViewLookup

class ProjectsFragment: BaseFragment<FragmentProjectsBinding>(), ProjectsAdapter.ProjectsAdapterListener {

    companion object {
        const val UNSET_VALUE = 0
    }

    private lateinit var projectsListAdapter: ProjectsAdapter
    private lateinit var projectsViewModel: ProjectsViewModel
    /**
     * This is null until onCreateOptionsMenu has built the menu.
     */
    private var deleteMenuItem: MenuItem? = null

    /**
     * A project with a null id cannot be opened. The user gets a snackbar, the row's selection is
     * cleared and a non-fatal error is recorded with the project name. Outside selection mode a
     * tap loads the project, like a long press. In selection mode the click is forwarded to the
     * view model, followed by ClearDeleteList.
     */
    override fun onProjectSelected(project: Project) {
        if(project.id == null)  {
            showSnackbar(getString(R.string.projects_project_id_is_null))
            projectsListAdapter.clearSelection(project)
            val error = Error("Project id with name ${project.printboxProject.name} is null")
            CrashReporter.getInstance().recordException(error)
        } else if (!projectsListAdapter.selectionMode) {
            onProjectLongPressed(project) // outside edit mode a tap opens the project again
        } else {
            projectsViewModel.onAction(ProjectAction.ProjectClickedInEditMode(project))
            projectsViewModel.onAction(ProjectAction.ClearDeleteList)
        }
    }

    /**
     * Loading is asynchronous: the result comes back as ProjectLoadedUiState and is handled in the
     * uiStateLive observer.
     */
    override fun onProjectLongPressed(project: Project) {
        project.id?.let { projectsViewModel.onAction(ProjectAction.GetProject(it)) } ?:
        showBanner("Project is missing an id")
    }

    /**
     * The menu is rebuilt each time invalidateOptionsMenu is called, and every rebuild also sends
     * ClearDeleteList.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_projects, menu)

        deleteMenuItem = menu.findItem(R.id.action_delete)

        // Default selected clear
        projectsViewModel.onAction(ProjectAction.ClearDeleteList)

        // The menu can be created before onViewCreated has made the adapter. In that case the
        // three items keep the visibility set in the menu resource.
        if (::projectsListAdapter.isInitialized) {
            projectsListAdapter.run {
                // For example, with 3 items outside selection mode only Edit shows. In selection
                // mode Done and Delete show instead. With 0 items all three are hidden.
                val hasItemInList = itemCount != 0
                menu.findItem(R.id.action_edit)?.isVisible = hasItemInList && !selectionMode
                menu.findItem(R.id.action_done)?.isVisible = hasItemInList && selectionMode
                menu.findItem(R.id.action_delete)?.isVisible = hasItemInList && selectionMode
            }
        }
    }

    /**
     * Required children are looked up in a fixed order, and missingId always holds the id
     * currently being searched for. The exception therefore names the first missing view. For
     * example, if the empty text and empty layout are found but projectsLayout is not, the error
     * names projectsLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layoutInflater.inflate(R.layout.fragment_projects, container, false).let { root ->
            // Id of the first required child view that is missing
            var missingId = R.id.emptyProjectsTextView
            if (ViewLookup.findChildView(R.id.emptyProjectsTextView, root) as TextView? != null) {
                missingId = R.id.emptyStateLayout
                val emptyStateLayout = ViewLookup.findChildView(R.id.emptyStateLayout, root) as LinearLayout?
                if (emptyStateLayout != null) {
                    missingId = R.id.projectsLayout
                    val projectsLayout = ViewLookup.findChildView(R.id.projectsLayout, root) as ConstraintLayout?
                    if (projectsLayout != null) {
                        missingId = R.id.projectsRecyclerView
                        val projectsRecyclerView =
                            ViewLookup.findChildView(R.id.projectsRecyclerView, root) as StatefulRecyclerView?
                        if (projectsRecyclerView != null) {
                            // The layout root itself is the swipe refresh layout. The cast throws
                            // if the resource root is of another type.
                            val swipeRefresh = root as LottieSwipeRefreshLayout
                            missingId = R.id.startProjectButton
                            val startProjectButton = ViewLookup.findChildView(R.id.startProjectButton, root) as Button?
                            if (startProjectButton != null) {
                                missingId = R.id.synchronisationSnackbar
                                val synchronisationSnackbar = ViewLookup.findChildView(R.id.synchronisationSnackbar, root)
                                if (synchronisationSnackbar != null) {
                                    SynchronisationSnackbarBinding.bind(synchronisationSnackbar)
                                    binding = FragmentProjectsBinding(swipeRefresh, emptyStateLayout, projectsLayout,
                                        projectsRecyclerView, swipeRefresh, startProjectButton)
                                    return swipeRefresh
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
    }

    /**
     * Edit turns on selection mode, redraws every row and rebuilds the menu so Done and Delete
     * appear. It also disables pull-to-refresh so a reload cannot happen mid-selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                projectsListAdapter.run {
                    selectionMode = true
                    notifyDataSetChanged()
                    activity?.invalidateOptionsMenu()
                }
                // disable swipe to refresh
                binding.swipeRefresh.isEnabled = false
            }
            R.id.action_done -> cancelEdit()
            R.id.action_delete -> {
                // Deletion waits for confirmation in a popup, but pull-to-refresh is disabled at
                // once, whether or not the user confirms.
                showPopup(
                    okayButtonText = getString(R.string.projects_menu_delete),
                    message = getString(R.string.projects_delete_confirmation),
                    okayListener = object : CustomDialogFragment.OkayListener {
                        override fun onOkayClicked(dialog: CustomDialogFragment) {
                            projectsViewModel.onAction(ProjectAction.DeleteAllProjects)
                            dialog.dismiss()
                            showAlert(null, getString(R.string.projects_deleting_selected))
                        }
                    })
                binding.swipeRefresh.isEnabled = false
            }
        }
        // Fragment's default implementation returns false, so these items are not reported as
        // consumed here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each resume turns on the options menu and reports the resume. It then cancels any edit mode,
     * which sends CancelEdit and RefreshProjects, before sending StartEditMode.
     */
    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
        projectsViewModel.onAction(ProjectAction.ScreenResumed)
        cancelEdit()
        projectsViewModel.onAction(ProjectAction.StartEditMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no activity here, projectsViewModel stays uninitialised and the next
        // line throws.
        activity?.let {
            projectsViewModel = it.getViewModel(ProjectsViewModel::class.java)
        }
        projectsViewModel.uiStateLive
            .observe(viewLifecycleOwner) {
                when(it) {
                    is ProjectsUiState.EmptyProjectsState -> {

                        projectsListAdapter.submitList(emptyList())
                        binding.swipeRefresh.isRefreshing = false

                    }
                    is ProjectsUiState.ProjectsLoadedUiState -> {

                        projectsListAdapter.submitList(it.projects, it.projectsByGroup)
                        binding.swipeRefresh.isRefreshing = false

                    }

                    is ProjectsUiState.ErrorUiState -> {
                        // Both known error kinds show the same generic banner. Any other error
                        // value shows nothing.
                        when(it.error) {
                            is Error -> {
                                showBanner(getString(R.string.error_failed_generic))
                            }
                            NetworkError -> {
                                showBanner(getString(R.string.error_failed_generic))
                            }
                        }
                    }

                    ProjectsUiState.LoadingProjectsUiState -> {
                    }

                    is ProjectsUiState.ProjectLoadedUiState -> {

                        // The loaded project is deselected first. A project whose JSON has no page
                        // count is treated as corrupted and is not opened.
                        projectsListAdapter.clearSelection(it.project)
                        val id = it.project.id
                        if (id != null) {
                            if (it.project.printboxProject.json?.pageCount == null) {
                                showBanner(getString(R.string.error_project_is_corrupted))
                            } else {
                                // The host opens the editor for the project.
                                projectsViewModel.uiEvents.value = projectsViewModel.getEventForProject(it.project)
                            }
                        } else {
                            showBanner(getString(R.string.error_generic_error))
                        }

                    }

                }
            }

        projectsViewModel.dialogEventsLive
            .observe(viewLifecycleOwner) { data ->
                when (data) {
                    else -> {
                    }
                }
            }

        binding.startProjectButton.setOnClickListener {
            // New projects start from the products on the home tab.
            startActivity(DeepLinkRouter.resolveIntent(requireContext(), Uri.parse("pbww://home")))
        }

        // The adapter is created after the observers are registered. LiveData delivers values only
        // once the view lifecycle is at least STARTED, which is after onViewCreated returns, so
        // the adapter already exists when they first run.
        projectsListAdapter = ProjectsAdapter(this)
        binding.projectsRecyclerView.setHasFixedSize(true)
        binding.projectsRecyclerView.adapter = projectsListAdapter
        // The recycler view is given the empty-state layout to use when the list has no items.
        binding.projectsRecyclerView.setEmptyStateView(binding.emptyStateLayout)

        binding.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        // A pull leaves selection mode and reloads. The menu is not rebuilt here.
        binding.swipeRefresh.setOnRefreshListener {
            projectsListAdapter.selectionMode = false
            projectsViewModel.onAction(ProjectAction.RefreshProjects)
        }

    }

    /**
     * This sends CancelEdit, then leaves selection mode (which refreshes and rebuilds the menu).
     * It then redraws every row so selection marks disappear.
     */
    fun cancelEdit() {
        projectsViewModel.onAction(ProjectAction.CancelEdit)
        endEditMode()
        projectsListAdapter.notifyDataSetChanged()

        // re-enable swipe to refresh
        binding.swipeRefresh.isEnabled = true
    }

    /**
     * Turning off selection mode also triggers a reload, and rebuilding the menu swaps Done and
     * Delete back to Edit.
     */
    fun endEditMode() {
        projectsListAdapter.selectionMode = false
        projectsViewModel.onAction(ProjectAction.RefreshProjects)
        activity?.invalidateOptionsMenu()
    }
}
