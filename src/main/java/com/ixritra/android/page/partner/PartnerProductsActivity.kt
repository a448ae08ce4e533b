/*
 * Hosts partner product fragments in a single container and turns PartnerProductsViewModel's
 * events into fragment transactions, a screen launch and options-menu refreshes. onCreate calls
 * loadData2, which creates the view model and starts observing it, before initContent sends
 * PopulateActivity with the intent's partnerId and deeplink_uri. The "next" menu item is visible
 * only while the view model's state is ShowingSizes, and picking it sends ConfirmProductSize.
 * Resume and back press are forwarded as TrackView and Back.
 */
package com.ixritra.android.page.partner

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.page.pcp.ProductConfigurationActivity
import app.partner.PartnerProductsFragment
import com.ixritra.android.page.partner.PartnerProductsViewModel.ViewState

class PartnerProductsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = layoutInflater.inflate(R.layout.activity_partner_products, null, false) as FrameLayout
        setContentView(layout)

        // Must run before initContent, which reads the lateinit viewModel and would throw if it
        // were not yet set.
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, including a return from ProductConfigurationActivity.
        viewModel.onAction(PartnerProductsViewModel.Action.TrackView)
    }

    override fun onBackPressed() {
        // The default back handling runs first, and only then is the view model told.
        super.onBackPressed()

        viewModel.onAction(PartnerProductsViewModel.Action.Back)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_product, menu)

        // Without a view model the item keeps the visibility it has in the inflated menu.
        if (::viewModel.isInitialized) {
            when (viewModel.state) {
                ViewState.Active.ShowingSizes -> {
                    menu.findItem(R.id.action_product_next)?.apply {
                        isVisible = true
                    }
                }
                ViewState.Idle,
                ViewState.Active.LoadingSizes -> {
                    menu.findItem(R.id.action_product_next)?.apply {
                        isVisible = false
                    }
                }
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A click that isRepeatedClick flags returns false and sends no action.
        if (!isRepeatedClick(item)) {
            // The result of super is ignored; every click that is not repeated returns true.
            super.onOptionsItemSelected(item)
            if (item.itemId == R.id.action_product_next) {
                if (::viewModel.isInitialized) {
                    viewModel.onAction(PartnerProductsViewModel.Action.ConfirmProductSize)
                }
            }
        } else {
            return false
        }

        return true
    }

    override fun initContent(bundle: Bundle?) {
        enableHomeButton()

        // Call this as the last one in activity creation.
        viewModel.onAction(
            PartnerProductsViewModel.Action.PopulateActivity(
                intent.getIntExtra("partnerId", -1),
                intent.getStringExtra("deeplink_uri"))
        )
    }

    override fun loadData2() {
        // ViewModelProvider(this) returns the same instance to this activity across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(PartnerProductsViewModel::class.java)

        viewModel.products.observe(this, { event ->
            when (event) {
                // The category list goes first into the container; the sizes open over it.
                is PartnerProductsViewModel.ViewEvent.ShowProductCategories -> {
                    // The fragment is added only when the container is empty, so a fragment
                    // already in the container is not replaced.
                    if (supportFragmentManager.findFragmentById(R.id.root_fragment_container) == null) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.root_fragment_container, PartnerProductsFragment())
                            .commitNow() // now, so that the list still sees these categories (HideLoading follows at once)
                    }
                }

                is PartnerProductsViewModel.ViewEvent.ShowProductSizes -> {
                    val fragment = PartnerProductSizeFragment().apply {
                        arguments = Bundle().apply {
                            putInt("partnerId", event.partnerId)
                            putInt("partnerCategory", event.partnerCategoryId)
                            putString("deepLinkProductId", event.deepLinkProductId)
                        }
                    }
                    // Unlike the category list this commit is asynchronous, and only when
                    // shouldAddToBackStack is true can back return to the previous fragment.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.root_fragment_container, fragment)
                        .apply { if (event.shouldAddToBackStack) addToBackStack(null) }
                        .commit()
                }

                is PartnerProductsViewModel.ViewEvent.ShowProductConfiguration -> startActivity(
                    Intent(this, ProductConfigurationActivity::class.java)
                        .putExtra("extra_product_id", event.productSizeId.toString())
                )

                // The next action's visibility follows the view model's state.
                PartnerProductsViewModel.ViewEvent.HideProductSizes,
                PartnerProductsViewModel.ViewEvent.HideLoading -> invalidateOptionsMenu()

                else -> {}
            }
        })
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

    private lateinit var viewModel: PartnerProductsViewModel
}
