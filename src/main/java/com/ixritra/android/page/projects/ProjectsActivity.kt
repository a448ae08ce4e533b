/*
 * Hosts the projects screen. onCreate takes the view model provider from the app repository and
 * wraps it in a factory. It then inflates the layout and adds ProjectsFragment, subscribes to the
 * view model, and asks for the project list. The order is required: viewModelFactory must be set
 * before loadData2, and loadData2 must set projectsViewModel before getProjects is called. The
 * fragment handles list state itself, while this activity reacts to a
 * NavigateToEditorBasedOnViewResult event on uiEvents by opening EditorActivity for that project.
 */
package com.ixritra.android.page.projects

import android.content.Intent
import android.os.Bundle
import app.main.observers.UiEvent
import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.editorconfig.EditorParams
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.page.main.MainViewModel
import app.databinding.ViewPairBinding
import app.di.ViewModelFactory
import app.di.ServiceLocator
import dagger.internal.DoubleCheck
import javax.inject.Provider
import views.ViewFinder as ViewLookup

class ProjectsActivity: BaseActivity() {

    /**
     * The provider is wrapped in Dagger's DoubleCheck, so the view model provider is called at
     * most once for this factory.
     */
    private lateinit var viewModelFactory: ViewModelFactory<ProjectsViewModel>
    lateinit var projectsViewModel: ProjectsViewModel
    lateinit var mainViewModel: MainViewModel

    private lateinit var binding: ViewPairBinding


    companion object {
        const val UNSET = 0
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // The layout is inflated with no parent and then checked for the fragment container. If
        // the container is missing, the thrown exception names its resource id.
        layoutInflater.inflate(R.layout.activity_projects, null, false).let { rootBinding ->
            val fragmentContainer = ViewLookup.findChildView(R.id.projectsFragmentContainer, rootBinding) as FragmentContainerView?
                ?: throw NullPointerException("Missing required view with ID: " +
                        rootBinding.resources.getResourceName(R.id.projectsFragmentContainer))
            binding = ViewPairBinding(rootBinding as ConstraintLayout, fragmentContainer, 1)
            val title = getString(R.string.main_projects)
            setActionBarTitle(title)
            setContentView(binding.startView)
            enableHomeButton()

            // The fragment is added only on first creation. After recreation the fragment manager
            // restores the existing fragment, so adding it again would stack a second copy.
            if (savedInstanceState == null) {
                val fragment = ProjectsFragment()
                supportFragmentManager.beginTransaction()
                    .add(R.id.projectsFragmentContainer, fragment)
                    .commit()
            }
        }
    }

    override fun loadData2() {
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // This relies on onCreate having set viewModelFactory first. Otherwise reading the
        // lateinit property throws.
        projectsViewModel = ViewModelProvider(this, viewModelFactory).get(ProjectsViewModel::class.java)
        projectsViewModel.viewResultLive
            .observe(this) { event ->
                // ProjectsFragment acts on these events; the activity only keeps them observed.
                when (event) {
                    else -> {}
                }
            }
        // A project loaded again opens in the editor, as an existing project.
        projectsViewModel.uiEvents.observe(this) { event ->
            if (event is UiEvent.NavigateToEditorBasedOnViewResult) startActivity(Intent(this, EditorActivity::class.java)
                .putExtra("extra_editor_params", EditorParams(event.project.id!!, null, false)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        viewModelFactory = ViewModelFactory(DoubleCheck.provider(Provider { component.projectsViewModelProvider.get() as ProjectsViewModel }))
        // initContent, then loadData2, then getProjects: each step needs a lateinit property set
        // by the one before.
        initContent(savedInstanceState)
        loadData2()
        projectsViewModel.getProjects()
    }
}
