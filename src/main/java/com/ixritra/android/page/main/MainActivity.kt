/*
 * Hosts the app's main screen: a ViewPager2 of tabs that the user cannot swipe and that is driven
 * by a bottom navigation bar, a header app bar with title, search, QR and cart controls, and a
 * Compose host for a free-prints dialog. onCreate first builds the projects view model factory
 * from the service locator, then initContent binds the layout by id, then loadData creates both
 * view models and attaches observers that hand their state back to this activity. The tab to show
 * arrives as intent extras written by the companion's createIntent. handleIntent reads them on
 * first creation and in onNewIntent, mapping the position through the pager adapter's
 * position-to-tab-id table. Permission results are chained from notifications to location, or
 * answered with a dialog that opens the app's settings page.
 */
package com.ixritra.android.page.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessaging
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.freeprints.FreePrintsWelcomeDialog
import com.ixritra.android.page.projects.ProjectsViewModel
import com.ixritra.android.page.qrscanner.QrScannerActivity
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.shared.DebounceClickListener
import com.ixritra.android.util.PermissionsUtil
import app.databinding.AppBarBinding
import databinding.InsetSnackbarBinding
import app.databinding.MainNavigationBinding
import app.di.ViewModelFactory
import app.di.ServiceLocator
import app.main.observers.BadgeVisibilityObserver
import app.main.observers.MainEvent
import app.main.observers.MainEventObserver
import app.main.observers.MainNavigationObserver
import app.main.observers.MainPageChangeListener
import app.main.observers.MainPagerAdapter
import app.main.observers.NavigationEvent
import app.main.observers.WelcomeBackEvent
import dagger.internal.DoubleCheck
import javax.inject.Provider
import views.ViewFinder

class MainActivity : BaseActivity() {
    /**
     * Assigned in initContent. Every member that reads binding (setActionBarTitle, handleIntent,
     * selectTab, loadData) needs initContent to have run first.
     */
    internal lateinit var binding: MainNavigationBinding
    /**
     * Set in onCreate before super.onCreate, because loadData passes it to ViewModelProvider to
     * build projectsViewModel.
     */
    private lateinit var viewModelFactory: ViewModelFactory<ProjectsViewModel>
    lateinit var projectsViewModel: ProjectsViewModel
    /**
     * Created in loadData. The receiver, the click listeners and onResume all call it, so none of
     * them may run before loadData.
     */
    internal lateinit var mainViewModel: MainViewModel
    internal lateinit var pagerAdapter: MainPagerAdapter
    private var selectingTab = false
    @JvmField
    var mainDeeplink: MainDeeplink? = null
    /**
     * Reflects the extra of the last intent handled, and is false when that extra is absent.
     */
    var firstLaunch = false
        private set
    private var screenTitle = ""

    /**
     * The set checked by filterUngrantedPermissions in onCreate and onRequestPermissionsResult.
     * Only its notification and location entries are ever requested from here.
     */
    val requiredPermissions = arrayListOf(
        PermissionsUtil.PermissionType.LOCATION,
        PermissionsUtil.PermissionType.ACCESS_MEDIA_LOCATION,
        PermissionsUtil.PermissionType.POST_NOTIFICATIONS
    )

    /**
     * Each local broadcast of a changed chat unread count sends ViewStarted again to the view
     * model. It is registered in onCreate and unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mainViewModel.handleActivityAction(MainEvent.ViewStarted)
        }
    }

    companion object IntentFactory {
        const val DEFAULT_INDEX = 0

        /** MainActivity on this tab, as the editors open the cart after add to cart. */
        fun getStartIntent(context: Context, selectTab: Int) = createIntent(context, null, selectTab)

        /**
         * The extra keys written here must match the ones handleIntent reads. A negative selectTab
         * leaves the current tab alone, and selectTab = 2 asks handleIntent to select the tab
         * mapped at position 2.
         */
        fun createIntent(
            context: Context,
            freePrintPointsEarned: Int? = null,
            selectTab: Int,
            firstLaunch: Boolean = false,
            deeplink: MainDeeplink? = null,
            clearTop: Boolean = true
        ): Intent {
            // CLEAR_TOP, unless clearTop is false, finishes any activities above an existing
            // MainActivity in the task. NEW_TASK allows starting from a non-activity context.
            return Intent(context, MainActivity::class.java).apply {
                if (clearTop) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("extra_select_tab", selectTab)
                putExtra("free_print_points_earned", freePrintPointsEarned)
                putExtra("extra_first_launch", firstLaunch)
                putExtra("extra_main_deeplink", deeplink)
            }
        }
    }

    /**
     * Switches the header from its search, QR and cart controls to a plain title.
     */
    override fun setActionBarTitle(title: String) {
        binding.header.searchBarTextView.visibility = View.GONE
        binding.header.qrReaderImageView.visibility = View.GONE
        binding.header.cartFrameLayout.visibility = View.GONE

        val textView = binding.header.screenTitleTextView
        textView.visibility = View.VISIBLE
        textView.text = title

        screenTitle = title

        // Width in pixels of the title as drawn by this TextView's paint, measured before any
        // padding is applied.
        val textWidth = textView.paint.measureText(screenTitle).toInt()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // With a 1080 px screen, a 300 px title and density 3, endPadding is 45 px and padding is
        // 540 - 150 - 45 = 345 px. All of these divisions are integer divisions.
        val screenWidth = metrics.widthPixels
        // 15 dp converted to pixels using the current display density.
        val endPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
        // start padding that centres the title on the screen
        val padding = screenWidth / 2 - textWidth / 2 - endPadding
        // Top, end and bottom padding, given in raw pixels rather than dp.
        val padding2 = 10

        textView.setPadding(padding, padding2, padding2, padding2)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Inflated without a parent; setContentView attaches it further down.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)

        // Builds the exception thrown for a missing id, naming the id by its resource name so the
        // failing view can be identified.
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // bind the views of the layout, failing on the first one that is missing
        val appBarView = ViewFinder.findChildViewById(R.id.appbarLayout, view)
            ?: throw missingView(view, R.id.appbarLayout)
        val badgeTextView = ViewFinder.findChildViewById(R.id.badgeTextView, appBarView) as TextView?
            ?: throw missingView(appBarView, R.id.badgeTextView)
        val chatBadge = ViewFinder.findChildViewById(R.id.chatBadge, appBarView)
            ?: throw missingView(appBarView, R.id.chatBadge)
        val cartFrameLayout = ViewFinder.findChildViewById(R.id.cartFrameLayout, appBarView) as FrameLayout?
            ?: throw missingView(appBarView, R.id.cartFrameLayout)
        // The lookup result is discarded; the call only enforces that the view exists in the
        // layout.
        ViewFinder.findChildViewById(R.id.cartImageView, appBarView) as ImageView?
            ?: throw missingView(appBarView, R.id.cartImageView)
        val qrReaderImageView = ViewFinder.findChildViewById(R.id.qrReaderImageView, appBarView) as ImageView?
            ?: throw missingView(appBarView, R.id.qrReaderImageView)
        val screenTitleTextView = ViewFinder.findChildViewById(R.id.screenTitleTextView, appBarView) as TextView?
            ?: throw missingView(appBarView, R.id.screenTitleTextView)
        val searchBarTextView = ViewFinder.findChildViewById(R.id.searchBarTextView, appBarView) as AppCompatTextView?
            ?: throw missingView(appBarView, R.id.searchBarTextView)
        val toolbar = ViewFinder.findChildViewById(R.id.toolbar, appBarView) as Toolbar?
            ?: throw missingView(appBarView, R.id.toolbar)
        // Smart-casts the app bar view, which throws ClassCastException if the layout's view is
        // not an AppBarLayout.
        appBarView as AppBarLayout
        val appBarBinding = AppBarBinding(
            badgeTextView,
            chatBadge,
            cartFrameLayout,
            qrReaderImageView,
            screenTitleTextView,
            searchBarTextView,
            toolbar
        )
        val bottomNavigationBar = ViewFinder.findChildViewById(R.id.bottomNavigationBar, view) as BottomNavigationView?
            ?: throw missingView(view, R.id.bottomNavigationBar)
        // Only checked for presence, like cartImageView above.
        ViewFinder.findChildViewById(R.id.bottomNavigationBarBorder, view)
            ?: throw missingView(view, R.id.bottomNavigationBarBorder)
        val composeView = ViewFinder.findChildViewById(R.id.compose_view, view) as ComposeView?
            ?: throw missingView(view, R.id.compose_view)
        val insetSnackbar = ViewFinder.findChildViewById(R.id.insetSnackbar, view)
            ?: throw missingView(view, R.id.insetSnackbar)
        // Binds the snackbar layout only to validate its child views; the resulting binding is not
        // kept.
        InsetSnackbarBinding.bind(insetSnackbar)
        val mainViewPager = ViewFinder.findChildViewById(R.id.mainViewPager, view) as ViewPager2?
            ?: throw missingView(view, R.id.mainViewPager)

        // The layout root must be a ConstraintLayout, because MainNavigationBinding takes one.
        val root = view as ConstraintLayout
        binding = MainNavigationBinding(root, appBarBinding, bottomNavigationBar, composeView, mainViewPager)
        setContentView(root)
        // Makes the bound toolbar the activity's action bar, so support action bar calls act on
        // this view.
        setSupportActionBar(binding.header.toolbar)

        binding.header.searchBarTextView.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(view: View) =
                mainViewModel.handleActivityAction(MainEvent.Refreshed)
        })

        pagerAdapter = MainPagerAdapter(this)
        binding.pager.adapter = pagerAdapter
        // With swiping disabled, pages change only through the bottom navigation or selectTab.
        binding.pager.isUserInputEnabled = false
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate their content.
        binding.pager.offscreenPageLimit = 5
        binding.pager.registerOnPageChangeCallback(MainPageChangeListener(this))

        binding.bottomNav.let { bottomNav ->
            bottomNav.itemIconTintList = null
            bottomNav.setOnNavigationItemSelectedListener(BadgeVisibilityObserver(this))
        }

        binding.header.qrReaderImageView.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(view: View) =
                startActivity(QrScannerActivity.ScannerIntents.createIntent(this@MainActivity, null))
        })

        binding.header.cartFrameLayout.setOnClickListener(object : DebounceClickListener(0) {
            override fun onDebouncedClick(view: View) =
                mainViewModel.handleNavigationAction(NavigationEvent.NavigateToNotifications)
        })
    }

    /**
     * Both view models are scoped to this activity. The main one uses the default factory, and the
     * projects one uses the factory built in onCreate.
     */
    override fun loadData() {
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        val defaultViewModelProvider = ViewModelProvider(this, viewModelFactory)
        projectsViewModel = defaultViewModelProvider.get(ProjectsViewModel::class.java)

        // observe state, events
        mainViewModel.dialogState.observe(this, MainEventObserver(this, 0))
        mainViewModel.cartItemCountState.observe(this, BadgeVisibilityObserver(this))
        mainViewModel.navigationState.observe(this, MainNavigationObserver(this, 1))
        projectsViewModel.viewResultLive.observe(this, MainEventObserver(this, 1))

        // The Compose content recomposes whenever freePrintsFeatureData changes. WelcomeBackDialog
        // shows the entitled version of the dialog, and dismissing it moves to the store tab.
        // WelcomeBackDismiss shows the non-entitled version, and dismissing it navigates to
        // search. Any other state shows nothing.
        binding.composeHost.setContent {
            when (val state = mainViewModel.freePrintsFeatureData.observeAsState().value) {
                is WelcomeBackEvent.WelcomeBackDialog -> FreePrintsWelcomeDialog(isEntitled = true, entitledCredits = mainViewModel.freePrintsCredit, dismissDialog = {
                    mainViewModel.freePrints?.let {
                        // The feature event is updated only when freePrints is non-null.
                        // Navigation happens either way.
                        val featureEvents = mainViewModel.freePrintsFeatureEvents
                        // Posting to the main looper defers the assignment to a later main-thread
                        // message, after the dismiss callback has returned.
                        Handler(Looper.getMainLooper()).post { featureEvents.value = WelcomeBackEvent.WelcomeBackShow }
                    }
                    mainViewModel.handleNavigationAction(NavigationEvent.TabNavigationEvent.NavigateToStoreTab)
                }, )
                is WelcomeBackEvent.WelcomeBackDismiss -> FreePrintsWelcomeDialog(isEntitled = false, entitledCredits = mainViewModel.freePrintsCredit, dismissDialog = {
                    mainViewModel.freePrints?.let {
                        val featureEvents = mainViewModel.freePrintsFeatureEvents
                        Handler(Looper.getMainLooper()).post { featureEvents.value = WelcomeBackEvent.WelcomeBackShow }
                    }
                    mainViewModel.handleNavigationAction(NavigationEvent.NavigateToSearch)
                }, )
                else -> {}
            }
        }

        mainViewModel.freePrintsStateData.observe(this, MainNavigationObserver(this, 0))
    }

    /**
     * Forwards each result to every fragment currently added to the support fragment manager;
     * child fragments are not reached by this loop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The order matters. The factory must exist before loadData, the content must be bound before
     * loadData observes into it, and the receiver must be registered only after mainViewModel
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()

        @Suppress("UNCHECKED_CAST")
        viewModelFactory = ViewModelFactory(DoubleCheck.provider(appComponent.projectsViewModelProvider as Provider<ProjectsViewModel>))

        window.decorView

        super.onCreate(savedInstanceState)
        initContent(savedInstanceState)
        loadData()
        // After loadData, as the receiver reads mainViewModel.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(Freshchat.FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED))

        // trigger activity events
        mainViewModel.handleActivityAction(MainEvent.ViewStopped)
        mainViewModel.handleActivityAction(MainEvent.RetryClicked)
        mainViewModel.handleActivityAction(MainEvent.BackPressed)

        // On recreation from saved state, the original intent's tab and deeplink are not applied
        // again.
        if (savedInstanceState == null) handleIntent(intent)

        // Once the push token is ready, the device is registered with it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) mainViewModel.registerDeviceForPushNotificationWithoutPushNotificationPayload()
        }

        // Each check re-reads the current grant state, so a permission already granted is not
        // requested again.
        if (PermissionsUtil.filterUngrantedPermissions(this, requiredPermissions).contains(PermissionsUtil.PermissionType.POST_NOTIFICATIONS)) {
            PermissionsUtil.requestPermission(this, PermissionsUtil.PermissionType.POST_NOTIFICATIONS)
        }

        if (PermissionsUtil.filterUngrantedPermissions(this, requiredPermissions).contains(PermissionsUtil.PermissionType.LOCATION)) {
            PermissionsUtil.requestPermission(this, PermissionsUtil.PermissionType.LOCATION)
        }

        // Fetched last, after the observers in loadData are attached, so its result reaches them.
        mainViewModel.fetchFreePrintsEnabled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in onCreate, so the receiver cannot call the view model after
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent)
        handleIntent(getIntent())
    }

    /**
     * Results are told apart by each permission type's request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PermissionsUtil.PermissionType.POST_NOTIFICATIONS.requestCode) {
            when (PermissionsUtil.checkPermissionStatus(permissions, grantResults, this)) {
                // Once notifications are granted, nothing more is asked. Any other outcome goes on
                // to request location if it is still missing.
                PermissionsUtil.PermissionStatus.ALLOW -> {
                    return
                }
                else -> {
                    if (PermissionsUtil.filterUngrantedPermissions(this, requiredPermissions).contains(PermissionsUtil.PermissionType.LOCATION)) {
                        PermissionsUtil.requestPermission(this, PermissionsUtil.PermissionType.LOCATION)
                    }
                }
            }
        } else if (requestCode == PermissionsUtil.PermissionType.LOCATION.requestCode) {
            when (PermissionsUtil.checkPermissionStatus(permissions, grantResults, this)) {
                // A denial, or a denial with never ask again, shows a dialog whose okay button
                // opens this app's settings page.
                PermissionsUtil.PermissionStatus.DENY, PermissionsUtil.PermissionStatus.NEVER_ASK_AGAIN -> showAppDialog(
                    title = getString(R.string.permission_title),
                    message = getString(R.string.permission_message_access_location),
                    false,
                    okayButtonText = getString(R.string.permission_dialog_button_go_to_settings),
                    cancelButtonText = getString(R.string.general_no),
                    okayListener = object : CustomDialogFragment.OkayListener {
                        override fun onOkayClicked(dialog: CustomDialogFragment) {
                            // The "package" URI with this package name targets this app's details
                            // page in system settings.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this@MainActivity.packageName, null))
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    }
                )
                else -> {
                    // do nothing
                }
            }
        } else if (requestCode == PermissionsUtil.PermissionType.ACCESS_MEDIA_LOCATION.requestCode) {
            when (PermissionsUtil.checkPermissionStatus(permissions, grantResults, this)) {
                PermissionsUtil.PermissionStatus.ALLOW -> {
                    // On a grant, the queue service is started as a foreground service. On API 26
                    // and later this requires the service to call startForeground shortly after
                    // starting.
                    ContextCompat.startForegroundService(this, QueueManagerService.IntentFactory.createIntent(this))
                }
                PermissionsUtil.PermissionStatus.DENY, PermissionsUtil.PermissionStatus.NEVER_ASK_AGAIN -> showAppDialog(
                    title = getString(R.string.permission_title),
                    message = getString(R.string.permission_message_access_photos),
                    false,
                    okayButtonText = getString(R.string.permission_dialog_button_go_to_settings),
                    cancelButtonText = getString(R.string.general_no),
                    okayListener = object : CustomDialogFragment.OkayListener {
                        override fun onOkayClicked(dialog: CustomDialogFragment) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this@MainActivity.packageName, null))
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    }
                )
                else -> {
                    // do nothing
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the view model whether the pending deeplink carries a project id. Because onStop
        // clears mainDeeplink, this is true only on the first resume after that deeplink arrived.
        mainViewModel.handleActivityAction(
            MainEvent.ViewResumed(mainDeeplink?.deepLinkProjectId != null)
        )
        mainViewModel.handleActivityAction(MainEvent.Loaded)
    }

    override fun onStop() {
        super.onStop()
        mainDeeplink = null
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return

        // A launch from recents carries the old extras, so it is ignored to avoid replaying a
        // stale tab or deeplink.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return

        // as? yields null when the extra is missing or of another type.
        mainDeeplink = intent.getSerializableExtra("extra_main_deeplink") as? MainDeeplink
        firstLaunch = intent.getBooleanExtra("extra_first_launch", false)

        // -1 when the extra is absent, which fails the check below and keeps the current tab.
        val selectTab = intent.getIntExtra("extra_select_tab", -1)

        if (selectTab >= 0) {
            // Positions with no entry in the table, for example an out-of-range index, leave the
            // selection unchanged.
            val itemId = pagerAdapter.positionToTabId.get(selectTab)
            if (itemId != null) {
                // Setting selectedItemId selects the item as if it were tapped, which runs the
                // navigation listener.
                binding.bottomNav.selectedItemId = itemId
            }
        }
    }

    /**
     * Selects the tab at a pager position through the bottom navigation, so the same listener runs
     * as for a tap.
     */
    fun selectTab(position: Int) {
        selectingTab = true
        val itemId = pagerAdapter.positionToTabId.get(position)
        if (itemId != null) {
            binding.bottomNav.selectedItemId = itemId
        }
        selectingTab = false
    }
}
