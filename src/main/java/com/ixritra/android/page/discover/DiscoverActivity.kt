/*
 * Shows the discover screen: a tab row above a scrolling list of product groups, kept in step by
 * RecyclerTabSync. onCreate reads an optional group id from the launch intent, subscribes to the
 * view model's three streams, builds the views, and then passes the id to the view model so it can
 * scroll to that group once groups exist. Group lists arrive as ShowData states and fill both the
 * tabs and the adapter, and scroll effects move the list. A tapped product family goes to the view
 * model, which answers with a navigation event that starts another screen.
 */
package com.ixritra.android.page.discover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.ixritra.android.data.room.model.ProductFamilyEntity as ProductFamily
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.page.webproduct.WebProductActivity
import com.google.android.material.tabs.TabLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import app.databinding.MultiLayoutBinding
import ixritra.discover.DiscoverTabListener
import ixritra.discover.ProductGroupAdapter
import app.support.RecyclerTabSync

class DiscoverActivity : BaseActivity() {

    object DiscoverLauncher {
        const val DEEP_LINK_GROUP_ID = "extra_deep_link_group_id"

        /**
         * The extra is put even when the id is null; getStringExtra then returns null and no
         * scroll target is set.
         */
        fun createIntent(context: Context, deepLinkGroupId: String?): Intent {
            return Intent(context, DiscoverActivity::class.java).apply {
                putExtra(DEEP_LINK_GROUP_ID, deepLinkGroupId)
            }
        }
    }

    private var deepLinkGroupId: String? = null

    private lateinit var binding: MultiLayoutBinding
    private lateinit var pagerAdapter: ProductGroupAdapter
    /**
     * Set in setupViewModel, which onCreate runs before initContent, so the adapter listener
     * created there calls a view model that already exists.
     */
    lateinit var viewModel: DiscoverViewModel

    /**
     * Each required view is looked up in turn, and missingId moves forward before each lookup, so
     * a failure names the first view not found. Success returns early, so reaching the throw means
     * a lookup failed.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        val view = layoutInflater.inflate(R.layout.activity_discover, null, false)
        // Id of the first required view that could not be found
        var missingId = R.id.groupTabLayout
        val groupTabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.groupTabLayout)
        if (groupTabLayout != null) {
            missingId = R.id.groupsRecyclerView
            val groupsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.groupsRecyclerView)
            if (groupsRecyclerView != null) {
                // Later code casts binding.tertiaryView to RecyclerView and binding.secondaryView
                // to TabLayout, so a view of another type there would throw ClassCastException.
                binding = MultiLayoutBinding(view as ConstraintLayout, groupTabLayout, groupsRecyclerView, 1)
                setContentView(binding.root)
                enableHomeButton()
                setActionBarTitle(getString(R.string.discover_title))

                // Starts with no groups until applyState swaps in the list. A tapped family is
                // sent to the view model instead of starting a screen here.
                pagerAdapter = ProductGroupAdapter(emptyList(), object : ProductGroupAdapter.ProductFamilySelectListener {
                    override fun onProductFamilySelected(productFamily: ProductFamily) {
                        viewModel.onProductAction(DiscoverViewModel.ProductAction.NavigateToProductDetailPage(productFamily))
                    }
                })

                (binding.tertiaryView as RecyclerView).adapter = pagerAdapter
                return
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this)[DiscoverViewModel::class.java]
        // LiveData delivers only once the activity is at least started, which is after onCreate
        // has run initContent. That is why these handlers can use binding and pagerAdapter even
        // though observing begins before either exists.
        viewModel.groupMenuState.observe(this) { state -> applyState(state) }
        viewModel.navigationState.observe(this) { navigation -> handleNavigation(navigation) }
        viewModel.scrollLiveData.observe(this) { event -> applyEffect(event) }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        deepLinkGroupId = intent.getStringExtra(DiscoverLauncher.DEEP_LINK_GROUP_ID)
        setupViewModel()
        initContent(bundle)
        // Sent after both setup steps. If groups are already built, the view model scrolls now;
        // otherwise it keeps the id and scrolls after the next successful load.
        viewModel.onAction(DiscoverViewModel.ViewAction.ProcessDeeplink(deepLinkGroupId))
    }

    override fun onResume() {
        super.onResume()
        viewModel.onAction(DiscoverViewModel.ViewAction.ScreenAppeared)
        viewModel.onAction(DiscoverViewModel.ViewAction.ScreenVisible)
    }

    /**
     * A null value is ignored, as is any effect other than ScrollToSection.
     */
    private fun applyEffect(effect: DiscoverViewModel.ViewEffect?) {
        when (effect) {
            is DiscoverViewModel.ViewEffect.ScrollToSection ->
                (binding.tertiaryView as RecyclerView).scrollToPosition(effect.position)

            else -> {}
        }
    }

    private fun applyState(state: DiscoverViewModel.ViewState?) {
        if (state is DiscoverViewModel.ViewState.ShowData) {
            // Built from the same list the adapter gets below, so tab i shows the title of group i
            // and matches list position i. For three groups there are three tabs.
            RecyclerTabSync(
                recyclerView = binding.tertiaryView as RecyclerView,
                tabLayout = binding.secondaryView as TabLayout,
                tabCount = state.list.size,
                tabConfigurator = { tab, position -> tab.text = state.list[position].title },
                tabListener = DiscoverTabListener(this)
            ).attach()
            // The whole list is replaced and redrawn, so positions in ScrollToSection and
            // SelectTab refer to this list.
            pagerAdapter.productGroupMenus = state.list
            pagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The view model sets null right after each event, and null falls to the empty branch, so the
     * clearing starts nothing.
     */
    private fun handleNavigation(navigation: DiscoverViewModel.NavigationEvent?) {
        when (navigation) {
            is DiscoverViewModel.NavigationEvent.NavigateToProductDetailPage -> {
                startActivity(
                    ProductsDetailActivity.IntentBuilder.createIntent(
                        this,
                        navigation.productMenuId,
                        deepLinkProductFamilyId = navigation.productFamilyId
                    )
                )
            }

            is DiscoverViewModel.NavigationEvent.NavigateToWebProductActivity -> {
                val productFamily = navigation.productFamily
                startActivity(WebProductActivity.createIntent(this, productFamily.actionUrl, productFamily.displayName))
            }

            else -> {}
        }
    }
}
