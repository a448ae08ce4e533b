package com.ixritra.android.page.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.databinding.BubbleBinding
import app.callbacks2.CallbackDispatcher
import app.home.actions.HomeNavigationObserver
import app.home.actions.HomeResultObserver
import app.main.observers.NavigationAction
import app.main.observers.ProjectAction
import com.clevertap.android.sdk.CleverTapAPI
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.dorviria.DorviRiaViewModel
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.projects.ProjectsActivity
import com.ixritra.android.page.projects.ProjectsViewModel
import contracts.PhotoPickerContract
import app.dorviria.DorviriaListEvent
import logging.Logger

class HomePageFragment : BaseFragment<BubbleBinding>(), q7.j_2 {

    private var mainViewModel: MainViewModel? = null
    lateinit var projectsViewModel: ProjectsViewModel

    private lateinit var dorviRiaViewModel: DorviRiaViewModel

    private lateinit var homePageViewModel: HomePageViewModel
    private var mainDeeplink: MainDeeplink? = null

    /**
     * Registered as a property initializer so it is in place before the fragment starts, which
     * registerForActivityResult requires.
     */
    private val activityResultLauncher = registerForActivityResult(PhotoPickerContract(), HomeResultObserver(this))

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Results are handled only with RESULT_OK. Any other code or result goes to super.
            requestCode == 10 && resultCode == Activity.RESULT_OK -> {
                homePageViewModel.processNavigation(NavigationAction.NavigateToHome)
            }
            requestCode == 11 && resultCode == Activity.RESULT_OK -> {
                // Without "extra_action_url" a successful code 11 result does nothing and is not
                // passed to super.
                data?.getStringExtra("extra_action_url")?.let {
                    homePageViewModel.processNavigation(NavigationAction.NavigateToClaimVoucherDeeplink(it))
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so items already in the menu are not shown twice.
        menu.clear()
        inflater.inflate(R.menu.menu_main, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = layoutInflater.inflate(R.layout.fragment_home_page, container, false)
        binding = BubbleBinding.bind(view)

        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_projects_page -> {
                startActivity(Intent(requireContext(), ProjectsActivity::class.java))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)

        // Read again on every resume because onStop sets it to null.
        mainDeeplink =
            (activity as? MainActivity)?.mainDeeplink

        // 0 when the extra is absent, null when the host is not MainActivity.
        val freePrintPoints = (activity as? MainActivity)?.intent?.getIntExtra(
            "free_print_points_earned",
            0
        )

        // The view model is assigned in onViewCreated. Until then the deep link is kept but not
        // handled.
        if (::homePageViewModel.isInitialized) {
            homePageViewModel.handleDeepLink(mainDeeplink, freePrintPoints = freePrintPoints)
        }

        projectsViewModel.onAction(ProjectAction.DeleteAllProjects)
    }

    companion object {
        private const val defaultRequestCode = 0
    }

    override fun onStop() {
        super.onStop()
        // Dropped so a deep link already seen is not reused while stopped. The override of b()
        // below then reports nothing pending.
        mainDeeplink = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // On first launch the deep link stays unset here and is picked up in onResume.
        if ((activity as? MainActivity)?.firstLaunch == false) {
            mainDeeplink = (activity as? MainActivity)?.mainDeeplink
        }

        // Activity-scoped, so these instances are shared with the host activity. The home view
        // model below belongs to this fragment only.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        projectsViewModel = ViewModelProvider(requireActivity()).get(ProjectsViewModel::class.java)
        dorviRiaViewModel = ViewModelProvider(requireActivity()).get(DorviRiaViewModel::class.java)

        homePageViewModel = ViewModelProvider(this).get(HomePageViewModel::class.java)
        // Bound to viewLifecycleOwner so observers go away with the view and are not added twice
        // when the view is recreated.
        homePageViewModel.menuSections.observe(viewLifecycleOwner, HomeResultObserver(this))
        homePageViewModel.uiState.observe(viewLifecycleOwner, HomeNavigationObserver(this, 0))
        homePageViewModel.groupProductSections.observe(viewLifecycleOwner, HomeNavigationObserver(this, 1))

        mainViewModel?.toolbarState?.observe(
            viewLifecycleOwner,
            CallbackDispatcher(9, this)
        )

        binding.composeView.setContent {
            HomePageSetupView(this).invoke()
        }

        refreshProjectsAndPhotobooks()

        val cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance((activity as MainActivity).applicationContext, null)
        if (cleverTapDefaultInstance != null) {
            // The override of b() reads mainDeeplink when it is called, not when it is registered.
            cleverTapDefaultInstance.b_5.g.o(object : q7.c0_2 {
                override fun a() {
                }

                // true only when no deep link is pending
                override fun b() =
                    mainDeeplink?.deepLinkCode == null
                            && mainDeeplink?.deepLinkProductId == null
                            && mainDeeplink?.deepLinkClaimVoucher == null
            })
        }
    }

    override fun L() {
        Logger.d("CleverTapInbox Initialized")
        activity?.invalidateOptionsMenu()
    }

    override fun q() {
        activity?.invalidateOptionsMenu()
    }

    fun refreshProjectsAndPhotobooks() {
        projectsViewModel.onAction(ProjectAction.LoadProjects)
        dorviRiaViewModel.handleAction(DorviriaListEvent.Refresh("owner"))
    }
}
