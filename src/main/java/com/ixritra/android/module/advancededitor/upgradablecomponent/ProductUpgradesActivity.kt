/*
 * Shows a scrollable list of upgradeable components for one cart item. The cart item's hash key
 * must arrive as an intent extra, or the screen finishes at once. onCreate inflates the layout,
 * reads the key, then calls loadData2, which gets ProductUpgradeViewModel, sends it the key and a
 * load request, and observes its uiState. User actions from the adapter and the back press go to
 * the view model as ViewAction values. The view model answers through uiState with progress, list,
 * error or close events.
 */
package com.ixritra.android.module.advancededitor.upgradablecomponent

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradeViewModel.ViewAction
import app.databinding.ProductUpgradesBinding
import app.ui.listeners.BackButtonListener
import app.ui.listeners.UpgradeableComponentAdapter

class ProductUpgradesActivity : BaseActivity(), UpgradeableComponentAdapter.UpgradeableComponentListener {

    private lateinit var binding: ProductUpgradesBinding
    private lateinit var viewModel: ProductUpgradeViewModel
    private lateinit var cartItemHashKey: String
    private var upgradeAdapter: UpgradeableComponentAdapter? = null

    private companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Created once and reused for every scroll request; only its target position changes between
     * calls.
     */
    private val smoothScroller: UpgradeActivityScroller by lazy { UpgradeActivityScroller(this@ProductUpgradesActivity) }

    /**
     * Called by the adapter. With SNAP_TO_START, a position of 3 scrolls until item 3's top lines
     * up with the top of the list. Before the first list event sets a layout manager, the safe
     * call makes this do nothing.
     */
    override fun onPositionChanged(position: Int) {
        val layoutManager = binding.upgradesRecycler.layoutManager
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun initContent(bundle: Bundle?) {
        setActionBarTitle(getString(R.string.cart_product_upgrades))
        enableHomeButton()

        val addToCartButtonText = getString(R.string.upgradablecomponent_cart_item_detail_update_cart)
        binding.addToCartButton.run {
            text = addToCartButtonText
            setOnClickListener(BackButtonListener(this@ProductUpgradesActivity))
        }
    }

    override fun loadData2() {
        viewModel = ViewModelProvider(this)[ProductUpgradeViewModel::class.java]
        // The key goes in before the load request. If the upgradeable key extra is absent, null is
        // passed on as the upgrade id.
        viewModel.handleAction(ViewAction.SetSelectedCartItemHashKey(cartItemHashKey))
        val upgradeId = intent?.getStringExtra("extra_upgradeable_key")
        viewModel.handleAction(ViewAction.LoadUpgradeableComponentList(upgradeId))
        viewModel.uiState.observe(this) {
            when (it) {
                // The update button is enabled only between a HideProgressDialog and the next
                // ShowProgressDialog, so it cannot be pressed while the progress dialog is up.
                ProductUpgradeViewModel.UiEvent.HideProgressDialog -> {
                    hideLoading()
                    binding.addToCartButton.isEnabled = true
                }
                is ProductUpgradeViewModel.UiEvent.ShowProgressDialog -> {
                    showProgressDialog(null, it.message)
                    binding.addToCartButton.isEnabled = false
                }
                is ProductUpgradeViewModel.UiEvent.LoadUpgradeableComponentList -> {
                    // Only the first list event builds the adapter and attaches it with a new
                    // LinearLayoutManager. Later events just replace the components, so their
                    // mapping and initialOpenPosition are not used and the existing layout manager
                    // stays in place.
                    if (upgradeAdapter == null) {
                        upgradeAdapter = UpgradeableComponentAdapter(
                            it.upgradeableComponentList,
                            this,
                            it.upgradeableComponentsMapping ?: emptyList(),
                            this,
                            it.initialOpenPosition
                        )

                        binding.upgradesRecycler.run {
                            val layoutManager = LinearLayoutManager(this@ProductUpgradesActivity)
                            this.layoutManager = layoutManager
                            this.adapter = upgradeAdapter
                        }
                    } else {
                        upgradeAdapter?.updateComponents(it.upgradeableComponentList)
                    }
                }
                is ProductUpgradeViewModel.UiEvent.UpdateUpgradeableComponentList -> {
                    upgradeAdapter?.updateComponents(it.upgradeableComponentList)
                }
                is ProductUpgradeViewModel.UiEvent.CloseActivity -> {
                    // The result code comes from the view model's event, so the caller learns the
                    // outcome only through this path.
                    setResult(it.activityResultCode)
                    this@ProductUpgradesActivity.finish()
                }
                is ProductUpgradeViewModel.UiEvent.ShowErrorDialog -> showGeneralError(it.errorMessage)
                else -> {}
            }
        }
    }

    /**
     * Back does not call super, so the activity is not closed here; leaving depends on a later
     * CloseActivity event from uiState.
     */
    override fun onBackPressed() {
        viewModel.handleAction(ViewAction.UpdateCartAttributes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ProductUpgradesBinding.inflate(layoutInflater, null)
        setContentView(binding.root)

        intent?.getStringExtra("extra_cart_item_hash_key")?.let {
            cartItemHashKey = it
        } ?: run {
            finish()
            return
        }

        // loadData2 runs before initContent, so viewModel is assigned and observed before the
        // title and button are set up.
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Analytics are tracked on every resume, not only the first.
        viewModel.handleAction(ViewAction.TrackAnalytics)
    }

    /**
     * Only the component key reaches the view model; the component name is not used here.
     */
    override fun onComponentChanged(componentName: String, componentKey: String) {
        viewModel.handleAction(ViewAction.CheckForUpdateAttribute(componentKey))
    }

    override fun onAttributeSelected(
        upgradeableName: String,
        attribute: UpgradeableComponent.UpgradeableComponentAttributes?
    ) {
        viewModel.handleAction(ViewAction.ShowAttributePreviewDialog(upgradeableName, attribute))
    }
}
