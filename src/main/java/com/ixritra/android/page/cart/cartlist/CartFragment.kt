/*
 * Runs the cart list screen. It builds the layout binding and a CartListAdapter, then turns row
 * callbacks, menu items, button clicks and pull-to-refresh into CartEvent values sent to
 * CartViewModel through processCartViewAction. The view model's LiveData streams are observed by
 * helper callbacks tied to the view lifecycle, and three activity-result launchers are registered
 * when the fragment is constructed. onViewCreated sets the lateinit cartViewModel and
 * cartListAdapter, so it must run before onResume and the menu callbacks use them. It also
 * supplies the free-shipping banner composable that FreeShippingBannerContent calls.
 */
package com.ixritra.android.page.cart.cartlist

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.cart.callbacks.CartFragmentListener
import app.cart.callbacks.CartFragmentObserver
import app.cart.callbacks.MinHeightLayoutListener
import app.cart.CartEvent
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.cart.CartViewModel
import com.ixritra.android.page.discover.DiscoverActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.shared.DebounceClickListener
import databinding.FragmentCartBinding
import theme.ColorTokens
import app.ui2.BottomEdgeSpacing
import unnamed.MiscUtils

class CartFragment() : BaseFragment<FragmentCartBinding>(),
    CartListAdapter.CartItemClickListener {

    /**
     * Resolved on first access and then cached. If the fragment has no activity at that moment,
     * the value is null and lazy keeps that null.
     */
    val mainActivityViewModel: MainViewModel? by lazy {
        activity?.let { MiscUtils.getViewModel(it, MainViewModel::class.java) }
    }

    lateinit var cartViewModel: CartViewModel
    lateinit var cartListAdapter: CartListAdapter
    /**
     * Holds the menu from the most recent onCreateOptionsMenu. It is null until the first
     * inflation.
     */
    @JvmField var menu: Menu? = null

    /**
     * registerForActivityResult has to be called before the fragment is created, which is why the
     * launchers are field initialisers. Each launcher sends its results to a different callback
     * object.
     */
    @JvmField val cartDetailResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CartFragmentListener(this)
    )
    @JvmField val cartListResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CartFragmentObserver(this, 1)
    )
    @JvmField val checkoutResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CartResultHandler(this)
    )

    /**
     * One listener is shared by three buttons and picks its action by which view was clicked.
     * Clicks on any other view are ignored.
     */
    private val debounceClickListener = object : DebounceClickListener(0) {
        override fun onDebouncedClick(view: View) {
            when (view) {
                binding.checkoutButton -> cartViewModel.processCartViewAction(CartEvent.ClickCheckout)
                binding.applyVoucherLayout -> cartViewModel.processCartViewAction(CartEvent.ClickApplyVoucher(null, null))
                // Opens discovery directly, without going through the view model.
                binding.startProjectButton -> startActivity(DiscoverActivity.DiscoverLauncher.createIntent(requireActivity(), null))
            }
        }
    }

    /**
     * Voucher removal from a row opens the item's detail with the removal prompt. Like the other
     * row selections it is dropped while the refresh indicator is showing, so no selection event is
     * sent during a reload.
     */
    override fun onItemRemove(item: CartItem) {
        if (!binding.cartsRefreshLayout.isRefreshing) {
            cartViewModel.processCartViewAction(CartEvent.ClickCartItem(item, true))
        }
    }

    /** Changing a row's voucher opens the apply-voucher screen for that item. */
    override fun onItemEdit(item: CartItem) {
        // Sends the project id and the first discount's voucher code. An item with an empty
        // discounts list sends (projectId, null).
        cartViewModel.processCartViewAction(CartEvent.ClickApplyVoucher(item.projectId, item.discounts.firstOrNull()?.voucherCode))
    }

    /**
     * Selecting a row only resets the toolbar, and the reset is skipped while a refresh is
     * running.
     */
    override fun onItemSelect(item: CartItem) {
        if (!binding.cartsRefreshLayout.isRefreshing) {
            cartViewModel.processCartViewAction(CartEvent.ResetToolbar)
        }
    }
    override fun onItemClick(item: CartItem) {
        if (!binding.cartsRefreshLayout.isRefreshing) {
            cartViewModel.processCartViewAction(CartEvent.ClickCartItem(item, false))
        }
    }

    /**
     * For example, a change from 2 to 3 sets prevQuantity to 2 and writes 3 into the same item
     * object before the event carries both values. The row's item is therefore changed in place.
     */
    override fun onQuantityChanged(item: CartItem, position: Int, quantity: Int, isTyped: Boolean) {
        // The item carries the new quantity to the view model, which compares it with the previous one.
        val prevQuantity = item.quantity
        item.quantity = quantity
        cartViewModel.processCartViewAction(CartEvent.ChangeCartItemQuantity(item, prevQuantity, position))
        // The keyboard is hidden only when the quantity was typed, and only after the quantity
        // event has been sent.
        if (isTyped) baseActivity?.hideKeyboard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a voucher-screen result with RESULT_OK shows the snackbar. Every other result goes
        // only to super.
        when {
            // Apply vouchers
            requestCode == REQUEST_CODE_VOUCHER && resultCode == Activity.RESULT_OK -> {
                showSnackbar(getString(R.string.cart_successful_applied_voucher))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so that repeated calls do not add the cart items twice.
        menu.clear()
        inflater.inflate(R.menu.menu_cart, menu)
        this.menu = menu
        // The adapter may not exist yet when the menu is created. In that case delete mode is
        // reported as false.
        val isInDeleteModeNullable = if (this::cartListAdapter.isInitialized) cartListAdapter.inDeleteMode else null
        cartViewModel.processCartViewAction(CartEvent.CartMenuCreated(isInDeleteModeNullable ?: false))
    }

    @Composable
    fun freeShippingTierBannerComposable(
        descriptionString: String, boldString: String, fstProgressIndicator: Float, freeShippingTierInfoUrl: String?
    ) {
        // The tier-info action does nothing when freeShippingTierInfoUrl is null. The
        // start-project action always opens discovery.
        FreeShippingTierBannerComposable(
            descriptionString, boldString, fstProgressIndicator,
            onTierInfoClicked = {
                freeShippingTierInfoUrl?.let {
                    SimpleWebViewActivity.start(context, it, null)
                }
            },
            onStartProjectClicked = {
                val intent = DiscoverActivity.DiscoverLauncher.createIntent(requireActivity(), null)
                startActivity(intent)
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> cartViewModel.processCartViewAction(CartEvent.EnterDeleteMode)
            R.id.action_done -> cartViewModel.processCartViewAction(CartEvent.ExitDeleteMode)
            R.id.action_delete -> cartViewModel.processCartViewAction(CartEvent.ClickDelete)
        }
        // Returns super's result whether or not one of the ids above matched.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        setHasOptionsMenu(true)

        // Requires the host to be CartActivity, because the cast throws otherwise. With no
        // deeplink, CartViewResumed receives a null voucher.
        val push = (activity as CartActivity).mainDeeplink

        // Every resume leaves delete mode. notifyDataSetChanged redraws all rows so that none
        // still shows the delete state.
        cartListAdapter.inDeleteMode = false
        cartListAdapter.notifyDataSetChanged()
        // The resume event is sent before RefreshCart, so the view model sees the voucher first.
        cartViewModel.processCartViewAction(CartEvent.CartViewResumed(push?.cartVoucher))

        cartViewModel.processCartViewAction(CartEvent.RefreshCart)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, not to its activity.
        cartViewModel = ViewModelProvider(this)[CartViewModel::class.java]

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed, even
        // though the fragment lives on.
        cartViewModel.cartListLiveData.observe(viewLifecycleOwner, CartFragmentObserver(this, 0))
        cartViewModel.messageLiveData.observe(viewLifecycleOwner, CartResultHandler(this))
        cartViewModel.navigationLiveData.observe(viewLifecycleOwner, CartFragmentObserver(this, 2))
        cartViewModel.toolbarLiveData.observe(viewLifecycleOwner, CartFragmentListener(this))

        // The adapter starts with an empty list. Country code, currency symbol and cart timestamp
        // are read only once, here.
        cartListAdapter = CartListAdapter(
            arrayListOf(),
            cartViewModel.getCountryCode(),
            cartViewModel.getCurrencySymbol(),
            cartViewModel.getCartTimestamp(),
            this@CartFragment
        )
        binding.cartsRecyclerView.setHasFixedSize(true)
        binding.cartsRecyclerView.adapter = cartListAdapter
        binding.cartsRecyclerView.setEmptyStateView(binding.emptyStateLayout)
        // Adds bottom spacing of 8 converted by NumberHelpers.dpToPx for this context.
        binding.cartsRecyclerView.addItemDecoration(BottomEdgeSpacing(NumberHelpers.dpToPx(8, binding.cartsRecyclerView.context)))

        binding.cartsRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh sends the same RefreshCart event that onResume sends.
        binding.cartsRefreshLayout.setOnRefreshListener {
            cartViewModel.processCartViewAction(CartEvent.RefreshCart)
        }

        // The layout listener is added only while the view tree observer is still alive, because
        // adding to a dead observer throws.
        binding.cartsRefreshLayout.takeIf { it.viewTreeObserver.isAlive }?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(MinHeightLayoutListener(this@CartFragment, this))
        }


        binding.startProjectButton.setOnClickListener(debounceClickListener)
        binding.checkoutButton.setOnClickListener(debounceClickListener)
        binding.applyVoucherLayout.setOnClickListener(debounceClickListener)

        // Shows a toast with the free print points earned before opening the cart
        val freePrintsAmount = (activity as CartActivity).intent?.getIntExtra("extra_earned_free_print_points", 0) ?: 0
        if (freePrintsAmount > 0) {
            val layout = layoutInflater.inflate(R.layout.pblive_single_image_view_toasts, null)
            // The background is a top-to-bottom linear gradient between the two theme tokens, with
            // a corner radius of 8 pixels.
            val drawable = GradientDrawable().apply {
                colors = intArrayOf(
                    ColorTokens.gradientStart.toArgb(),
                    ColorTokens.gradientEnd.toArgb()
                )
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                gradientType = GradientDrawable.LINEAR_GRADIENT
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8f
            }

            layout.findViewById<LinearLayout>(R.id.button_accent_border).setBackgroundDrawable(drawable)
            layout.findViewById<TextView>(R.id.toast_text).text = getString(R.string.freeprints_dialog_cart_toast, "$freePrintsAmount")
            Toast(requireContext()).also {
                it.view = layout
                it.setGravity(Gravity.BOTTOM, 0, 0)
                // The vertical margin of 0.1 lifts the toast by 10% of the container height above
                // the bottom edge.
                it.setMargin(0f, .1f)
                it.duration = Toast.LENGTH_LONG
            }.show()

        }

    }

    companion object {
        /** The request code of the apply-voucher screen, whose result onActivityResult reads. */
        const val REQUEST_CODE_VOUCHER = 200
    }
}
