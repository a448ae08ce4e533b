/*
 * Hosts the home screen: a Compose view renders HomeComposable from three activity-scoped view
 * models and one fragment-scoped home view model, above a draggable campaign bubble. Live data
 * from the home view model and activity results go to observer and listener classes bound to this
 * fragment. Each resume passes MainActivity's pending deep link to the home view model and reloads
 * projects. onStop clears that link, and the link also decides whether CleverTap in-app messages
 * may show.
 */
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
import app.home.actions.HideViewClickListener
import app.home.actions.HomeFragmentClickListener
import app.home.actions.HomeNavigationObserver
import app.home.actions.HomeResultObserver
import app.main.observers.NavigationAction
import app.main.observers.ProjectAction
import androidx.activity.result.contract.ActivityResultContracts
import com.clevertap.android.sdk.CTInboxListener
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.InAppNotificationListener
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.dorviria.DorviRiaViewModel
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.projects.ProjectsActivity
import com.ixritra.android.page.projects.ProjectsViewModel
import app.dorviria.DorviriaListEvent
import logging.Logger

class HomePageFragment : BaseFragment<BubbleBinding>(), CTInboxListener {

    private var mainViewModel: MainViewModel? = null
    lateinit var projectsViewModel: ProjectsViewModel

    private lateinit var dorviRiaViewModel: DorviRiaViewModel

    lateinit var homePageViewModel: HomePageViewModel
    private var mainDeeplink: MainDeeplink? = null

    /**
     * Created as a property initializer, before the fragment reaches CREATED, as
     * registerForActivityResult requires; results go to a HomeResultObserver for this fragment.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeResultObserver(this))

    /**
     * Code 10 with RESULT_OK goes home, and code 11 with RESULT_OK forwards extra_action_url as a
     * claim-voucher deep link, or does nothing if the extra is absent; other codes and non-OK
     * results go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 10 && resultCode == Activity.RESULT_OK -> {
                homePageViewModel.processNavigation(NavigationAction.NavigateToHome)
            }
            requestCode == 11 && resultCode == Activity.RESULT_OK -> {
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
        // Cleared first so repeated invalidations do not stack a second copy of menu_main.
        menu.clear()
        inflater.inflate(R.menu.menu_main, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = layoutInflater.inflate(R.layout.fragment_home_page, container, false)
        // The inflated layout is bound to BubbleBinding, so binding.root returned below is this
        // same view.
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

        // Read again on every resume, so a link the activity received while this fragment was
        // stopped is picked up.
        mainDeeplink =
            (activity as? MainActivity)?.mainDeeplink

        // Null when the host is not MainActivity or has no intent; 0 when the extra is absent.
        val freePrintPoints = (activity as? MainActivity)?.intent?.getIntExtra(
            "free_print_points_earned",
            0
        )

        if (::homePageViewModel.isInitialized) {
            homePageViewModel.handleDeepLink(mainDeeplink, freePrintPoints = freePrintPoints)
        }

        projectsViewModel.onAction(ProjectAction.LoadProjects)
    }

    companion object {
        private const val defaultRequestCode = 0
    }

    override fun onStop() {
        super.onStop()
        // Drops the stale link; until onResume reads it again, beforeShow sees no pending link and
        // lets in-app messages show.
        mainDeeplink = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Only an explicit false copies the link; on first launch, or when the host is not
        // MainActivity, the field keeps its value until onResume.
        if ((activity as? MainActivity)?.firstLaunch == false) {
            mainDeeplink = (activity as? MainActivity)?.mainDeeplink
        }

        // Activity-scoped, so these instances are shared with other fragments of the same
        // activity, while the home view model below lives only as long as this fragment.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        projectsViewModel = ViewModelProvider(requireActivity()).get(ProjectsViewModel::class.java)
        dorviRiaViewModel = ViewModelProvider(requireActivity()).get(DorviRiaViewModel::class.java)

        homePageViewModel = ViewModelProvider(this).get(HomePageViewModel::class.java)
        homePageViewModel.menuSections.observe(viewLifecycleOwner, HomeResultObserver(this))
        // Both navigation sources use HomeNavigationObserver, told apart by the 0 and 1 passed
        // with this fragment.
        homePageViewModel.uiState.observe(viewLifecycleOwner, HomeNavigationObserver(this, 0))
        homePageViewModel.groupProductSections.observe(viewLifecycleOwner, HomeNavigationObserver(this, 1))

        // A change of the feature flags can change the menu.
        mainViewModel?.toolbarState?.observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }

        binding.composeView.setContent {
            HomeComposable(homePageViewModel, projectsViewModel, dorviRiaViewModel, mainViewModel)
        }
        // The campaign bubble opens the campaign, its close button hides it, and it is dragged
        // within the page.
        binding.bubbleView.setUpBubbleImageClickListener(HomeFragmentClickListener(this))
        binding.bubbleView.setUpBubbleCloseImageClickListener(HideViewClickListener(this))
        binding.bubbleView.setUpBoundsFromView(binding.container)

        refreshProjectsAndPhotobooks()

        // Unlike the safe casts elsewhere here, this cast needs the host to be MainActivity; a
        // null default instance skips both listener registrations.
        val cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance((activity as MainActivity).applicationContext, null)
        if (cleverTapDefaultInstance != null) {
            cleverTapDefaultInstance.setCTNotificationInboxListener(this)
            // beforeShow reads mainDeeplink when it is called, not when it is registered.
            cleverTapDefaultInstance.setInAppNotificationListener(object : InAppNotificationListener {
                // true only when no deep link is pending
                override fun beforeShow(extras: MutableMap<String, Any>?) =
                    mainDeeplink?.deepLinkCode == null
                            && mainDeeplink?.deepLinkProductId == null
                            && mainDeeplink?.deepLinkClaimVoucher == null

                override fun onDismissed(extras: MutableMap<String, Any>?, actionExtras: MutableMap<String, Any>?) {
                }
            })
        }
    }

    /**
     * Rebuilds the options menu once the inbox is ready and again on each message update below.
     */
    override fun inboxDidInitialize() {
        Logger.d("CleverTapInbox Initialized")
        activity?.invalidateOptionsMenu()
    }

    override fun inboxMessagesDidUpdate() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * Sends LoadProjects and a LoadList for "owner" to the two activity-scoped view models.
     */
    fun refreshProjectsAndPhotobooks() {
        projectsViewModel.onAction(ProjectAction.LoadProjects)
        dorviRiaViewModel.handleAction(DorviriaListEvent.LoadList("owner"))
    }
}
