/*
 * Shows the details of one cart item: a footer card with thumbnail, title and price, a header with
 * the price breakdown, voucher, upsell and free prints, an order detail list, an attribute list
 * whose entries open the product upgrades screen, and a quantity control. onCreate reads the
 * arguments from newInstance, then onViewCreated creates CartDetailsViewModel, sends it
 * StartScreen and binds the views once from its selected cart item. User actions go to the
 * ViewModel as Action values, and its uiEvents drive the dialogs, the upgrades screen and, for any
 * other event, a rebind of the price and voucher views through refreshSummary. Returning from the
 * upgrades screen reloads both attribute lists and the free prints row.
 */
package com.ixritra.android.page.cart.cartdetail

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cart.details.AttributeDetailAdapter
import cart.details.AttributeHeadAdapter
import app.base.BaseFragment
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.widgets.QuantityView
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.TextView
import com.ixritra.android.R
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.CartItemDiscount
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesActivity
import com.ixritra.android.page.cart.cartdetail.CartDetailsViewModel.Action
import com.ixritra.android.shared.CustomDialogFragment
import app.databinding.NestedListBinding
import app.ui2.LastItemBottomSpacing
import app.rpc.ArrayUtils
import app.support.setVisible
import theme.AppFontFamily
import theme.FreePrintsTextColor
import app.util2.ImageLoader
import java.math.BigDecimal

class CartDetailsFragment: BaseFragment<NestedListBinding>(), View.OnClickListener, AttributeHeadAdapter.AttributeSelectListener {

    /**
     * Stays false when there are no arguments, and is passed on unchanged in StartScreen.
     */
    private var shouldPromptVoucherRemoval = false
    private lateinit var cartItemHashKey: String
    private lateinit var cartDetailsViewModel: CartDetailsViewModel
    /**
     * Created with an empty list while the fragment is constructed, with this fragment as
     * listener, so taps on an entry reach onAttributeSelected; onViewCreated and
     * refreshAttributeList replace its list later.
     */
    private val attributeAdapter = AttributeHeadAdapter(emptyList(), this)
    /**
     * Assigned in onViewCreated only when the cart item has a product detail; refreshAttributeList
     * reads it only on that same condition.
     */
    private lateinit var cartDetailOrderDetailListAdapter: AttributeDetailAdapter
    // Refreshes the attribute lists when the launched screen returns
    private val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code and returned data are ignored, so any return from the launched
            // screen, including a cancelled one, reloads the lists.
            refreshAttributeList()
        }

    companion object {
        /** The detail of the cart item [cartItemHashKey]; onCreate reads both arguments. */
        fun newInstance(cartItemHashKey: String?, shouldPromptVoucherRemoval: Boolean) = CartDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("cartItemHashKey", cartItemHashKey)
                putBoolean("shouldPromptVoucherRemoval", shouldPromptVoucherRemoval)
            }
        }
    }

    //region Inherited functions
    override fun onClick(v: View) {
        // The header and footer remove links share this listener, so both open the same
        // confirmation dialog; a click from any other view does nothing.
        when (v) {
            binding.header.removeVoucherTextView,
            binding.footer.cartItemRemoveVoucherTextView ->
                showRemoveVoucherDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there is no arguments bundle at all, the host activity is finished instead of
        // showing an empty detail.
        arguments?.let {
            it.getString("cartItemHashKey")?.let { key ->
                cartItemHashKey = key
            }
            // getBoolean gives false when the flag is missing from the bundle.
            shouldPromptVoucherRemoval = it.getBoolean("shouldPromptVoucherRemoval")
        } ?: run {
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // binding is set here, before onViewCreated and every bind method read it.
        binding = NestedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so the ViewModel is already set; each resume,
        // including the return from the upgrades screen, sends another TrackScreenView.
        cartDetailsViewModel.handleAction(Action.TrackScreenView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its selected cart item survive view
        // recreation while the fragment lives.
        cartDetailsViewModel = ViewModelProvider(this).get(CartDetailsViewModel::class.java)
        // StartScreen is sent before uiEvents is observed and before the selected cart item is
        // read below.
        cartDetailsViewModel.handleAction(
            Action.StartScreen(cartItemHashKey, shouldPromptVoucherRemoval)
        )
        // Progress, errors and the upgrades screen are shown as asked; every other uiState change
        // rebinds the header and price summary. It does not rebind the attribute lists or the
        // quantity view.
        cartDetailsViewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is CartDetailsViewModel.Event.ShowProgressDialog ->
                    showAlert(event.titleStringRes?.let(::getString), event.messageStringRes?.let(::getString))
                CartDetailsViewModel.Event.HideProgressDialog -> hideLoading()
                is CartDetailsViewModel.Event.ShowErrorDialog ->
                    showPopup(event.titleStringRes?.let(::getString), event.messageString, cancelButtonVisible = false)
                is CartDetailsViewModel.Event.OpenProductUpgradesScreen -> intentLauncher.launch(
                    Intent(requireContext(), ProductUpgradesActivity::class.java)
                        .putExtra("extra_cart_item_hash_key", event.cartItemHashKey)
                        .putExtra("extra_upgradeable_key", event.upgradeableKey))
                else -> refreshSummary()
            }
        }

        cartDetailsViewModel.getSelectedCartItem()?.let { cartItem ->
            bindCartItem(cartItem)
            // The header title carries the stored currency text, while the breakdown prices below
            // are formatted with a null currency.
            binding.header.priceTitleTextView.text =
                getString(R.string.checkout_price_with_currency, currencyText())
            bindDiscounts(cartItem.discounts)
            // Runs after bindCartItem and bindDiscounts so its texts and hidden views win over
            // what those two just set.
            if (cartItem.isQualifiedPromotionItem) {
                showSpecialOfferSummary()
            }

            binding.header.projectTypeAndPagesTextView.text =
                cartItem.cartProductDetail?.getProductNameAndPageCount(resources)

            // An upsell without a cart description hides both the upgrade name and the upsell
            // subtotal rows, even though bindPriceSummary still binds a price into the subtotal.
            cartItem.cartItemUpsell?.upsell?.cartDescription?.let {
                binding.header.cartDetailsUpgradeDisplayName.text = it
            } ?: run {
                binding.header.cartDetailsUpgradeDisplayName.visibility = View.GONE
                binding.header.cartDetailsUpsellSubtotal.visibility = View.GONE
            }
            refreshFreePrints(cartItem)
            cartItem.cartProductDetail?.let {
                val attributesList = it.getAttributesList()
                val storedUserId = cartDetailsViewModel.getStoredUserId()
                val storedLongValue = cartDetailsViewModel.getStoredLongValue()
                // Built with the same stored user id and long value that the price formatting
                // uses.
                cartDetailOrderDetailListAdapter =
                    AttributeDetailAdapter(attributesList, storedLongValue, storedUserId)
                binding.header.cartDetailsOrderDetailsRecyclerView.apply {
                    isNestedScrollingEnabled = false
                    setHasFixedSize(true)
                    adapter = cartDetailOrderDetailListAdapter
                }
            }

            bindPriceSummary(cartItem)
            binding.list.apply {
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = attributeAdapter
                layoutManager = LinearLayoutManager(context)
                // The 4 from dpToPx becomes the spacing LastItemBottomSpacing adds after the last
                // entry.
                val startMargin = NumberHelpers.dpToPx(4, context)
                addItemDecoration(LastItemBottomSpacing(startMargin))
            }

            // Hide the attribute list when there is no product detail or no attributes to show
            cartItem.cartProductDetail?.let {
                val isProjectAvailableLocally = cartDetailsViewModel.isProjectAvailableLocally
                val attributeLocks = cartDetailsViewModel.getSharedPreferenceManager().upgradeableComponentsMapping
                // Only a missing product detail hides the list; a null filtered list just leaves
                // the adapter with its empty starting list.
                it.getFilteredAttributeList(isProjectAvailableLocally, attributeLocks)?.let { sectionList ->
                    attributeAdapter.attributes = sectionList
                    attributeAdapter.notifyDataSetChanged()
                }
            } ?: binding.list.setVisible(false)

            // The whole row around the quantity view is hidden, not only the view itself.
            if (! cartItem.displayOptions.quantityAdjustable) {
                ((binding.emptyState.view as QuantityView).parent as View).visibility = View.GONE
            }
        }
        (binding.emptyState.view as QuantityView).minChangeListener = { requiredQuantity, _, _ ->
            cartDetailsViewModel.handleAction(Action.UpdateCartItemQuantity(requiredQuantity))
        }
        // Runs whether or not a cart item was found; with none, the quantity view keeps its
        // default value.
        updateQuantityView()
        binding.header.removeVoucherTextView.setOnClickListener(this)
        binding.header.removeVoucherTextView.apply {
            // ORing the flag adds the underline and keeps the paint flags already set.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }
    //endregion

    //region Private functions
    private fun currencyText() = cartDetailsViewModel.getSharedPreferenceManager().currency ?: ""

    private fun showSpecialOfferSummary() {
        binding.footer.voucherDetailLayout.visibility = View.GONE
        binding.header.voucherTitleTextView.text = getString(R.string.cart_detail_item_summary_special_offer_title)
        binding.header.voucherTextView.text = getString(R.string.cart_detail_item_summary_special_offer_message)
        binding.header.removeVoucherTextView.visibility = View.GONE
    }
    //endregion

    //region Bindable
    fun bindCartItem(cartItem: CartItem) = binding.footer.apply {
        cartItem.cartProductDetail?.let {
            // A missing thumbnail URL is passed on as an empty string.
            ImageLoader.loadImage(cartImageView, it.thumbnailUrl ?: "", 0.4f)
            cartTitleTextView.text = it.name
            cartProjectTypeAndPagesTextView.text = it.getProductNameAndPageCount(resources)
        }

        val subTotal = cartItem.subTotal
        val formattedPrice = ArrayUtils.formatPrice(
            subTotal, cartDetailsViewModel.getStoredUserId(), currencyText(),
            cartDetailsViewModel.getStoredLongValue()
        )
        // Only the first discount is shown, even when the cart item holds several.
        val discount = cartItem.discounts.firstOrNull()
        // With a discount the undiscounted subtotal is shown struck through next to the discounted
        // subtotal in tangerine, and the footer remove link is wired; otherwise only the plain
        // subtotal is shown, in blue.
        if (discount != null) {
            oldPrice.setVisible(true)
            voucherDetailLayout.setVisible(true)
            val tangerine = ContextCompat.getColor(requireContext(), R.color.tangerine)
            currentPrice.setTextColor(tangerine)
            // A null color means the struck through price keeps the text view's own color.
            oldPrice.text = formattedPrice.toStrikeThroughText(null)
            val formattedPriceWithDiscount = ArrayUtils.formatPrice(
                cartItem.subTotalWithDiscount, cartDetailsViewModel.getStoredUserId(), currencyText(),
                cartDetailsViewModel.getStoredLongValue()
            )
            currentPrice.text = formattedPriceWithDiscount
            cartItemVoucherCodeTextView.text = discount.voucherCode
            cartItemRemoveVoucherTextView.setOnClickListener(this@CartDetailsFragment)
        } else {
            oldPrice.setVisible(false)
            voucherDetailLayout.setVisible(false)
            val pbBlue = ContextCompat.getColor(requireContext(), R.color.pb_blue)
            currentPrice.setTextColor(pbBlue)
            currentPrice.text = formattedPrice
        }
    }

    /**
     * Called by attributeAdapter; the ViewModel answers with OpenProductUpgradesScreen, which
     * launches through intentLauncher.
     */
    override fun onAttributeSelected(upgradeableKey: String) {
        cartDetailsViewModel.handleAction(Action.GetUpgradeableComponents(upgradeableKey))
    }

    private fun bindDiscounts(discounts: List<CartItemDiscount>) {
        // An empty list hides the voucher price, title, code and remove link together; otherwise
        // the code of the first discount is shown.
        val isVoucherAvailable = discounts.isNotEmpty()
        binding.header.voucherPriceTextView.setVisible(isVoucherAvailable)
        binding.header.voucherTitleTextView.setVisible(isVoucherAvailable)
        binding.header.voucherTextView.setVisible(isVoucherAvailable)
        binding.header.removeVoucherTextView.setVisible(isVoucherAvailable)
        discounts.firstOrNull()?.let {
            binding.header.voucherTextView.text = it.voucherCode
        }
    }

    private fun bindPriceSummary(cartItem: CartItem) = binding.header.apply {
        // With an upsell, the project price excludes it: a subtotal without upgrade of 30.00 and
        // an upsell price of 5.00 show 25.00 as the project price.
        if (cartItem.cartItemUpsell != null) {
            val costWithoutUpsell =
                cartItem.subTotalWithoutUpgrade - BigDecimal(cartItem.cartItemUpsell?.upsellPrice!!.toString())
            cartProjectPriceTextView.bind(
                ArrayUtils.formatPrice(
                    costWithoutUpsell,
                    cartDetailsViewModel.getStoredUserId(),
                    null,
                    cartDetailsViewModel.getStoredLongValue()
                )
            )
        } else {
            cartProjectPriceTextView.bind(
                ArrayUtils.formatPrice(
                    cartItem.subTotalWithoutUpgrade,
                    cartDetailsViewModel.getStoredUserId(),
                    null,
                    cartDetailsViewModel.getStoredLongValue()
                )
            )
        }
        // Null when there is no upsell or no upsell price, which leaves the upsell subtotal empty.
        val upsellCost = cartItem.cartItemUpsell?.upsellPrice?.let {
            ArrayUtils.formatPrice(
                BigDecimal(it.toString()),
                cartDetailsViewModel.getStoredUserId(),
                null,
                cartDetailsViewModel.getStoredLongValue())
        }
        cartDetailsUpsellSubtotal.bind(upsellCost)

        subtotalPriceTextView.bind(
            ArrayUtils.formatPrice(
                cartItem.subTotalWithDiscount,
                cartDetailsViewModel.getStoredUserId(),
                null,
                cartDetailsViewModel.getStoredLongValue()
            )
        )
        val discount = cartItem.discounts.firstOrNull()
        // Without a discount the voucher price keeps its earlier text; bindDiscounts hides it in
        // that case.
        if (discount != null) {
            // Negated so the voucher row reads as a deduction: a discount amount of 2.50 is
            // formatted from -2.50.
            val voucherCost = discount.discountAmount.negate()
            voucherPriceTextView.bind(
                ArrayUtils.formatPrice(
                    voucherCost,
                    cartDetailsViewModel.getStoredUserId(),
                    null,
                    cartDetailsViewModel.getStoredLongValue()
                )
            )
        }
    }

    /**
     * Does the same work as the attribute part of onViewCreated, but assigns the filtered list
     * even when it is null, without the null check used there.
     */
    private fun refreshAttributeList() {
        cartDetailsViewModel.getSelectedCartItem()?.cartProductDetail?.let { product ->
            val attributesList = product.getAttributesList()
            cartDetailOrderDetailListAdapter.attributes = attributesList
            cartDetailOrderDetailListAdapter.notifyDataSetChanged()

            val isProjectAvailableLocally = cartDetailsViewModel.isProjectAvailableLocally
            val attributeLocks = cartDetailsViewModel.getSharedPreferenceManager().upgradeableComponentsMapping
            attributeAdapter.attributes =
                product.getFilteredAttributeList(isProjectAvailableLocally, attributeLocks)
            attributeAdapter.notifyDataSetChanged()

            // The cart item is read again here so the free prints row uses the current selection.
            val cartItem = cartDetailsViewModel.getSelectedCartItem()
            refreshFreePrints(cartItem)
        }
    }

    private fun refreshFreePrints(cartItem: CartItem?) {
        // Returns without touching the Compose row when there is no cart item or no free prints
        // usage, so a row set earlier stays as it was.
        cartItem ?: return
        cartItem.freePrints?.usage?.toInt() ?: return
        // setContent replaces whatever this compose view showed before, so a repeated call redraws
        // the row and does not add a second one.
        binding.header.freePrintsSection.setContent {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(R.string.vouchers_free_prints_rewarded,
                        cartItem.freePrints?.usage!!
                    ),
                    color = FreePrintsTextColor,
                    fontFamily = AppFontFamily,
                    style = MaterialTheme.typography.body1
                )
                // The discount amount is printed with toString, not formatPrice, so 1.5 shows as
                // "1.5" with no currency; a missing amount shows "0.0".
                Text(
                    text = (cartItem.freePrints?.discountAmount ?: 0.0).toString(),
                    color = FreePrintsTextColor,
                    fontFamily = AppFontFamily,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }

    /**
     * Rebinds the footer card, voucher views and price breakdown, but not the attribute lists,
     * free prints or quantity, keeping the same special offer override order as onViewCreated.
     */
    private fun refreshSummary() {
        cartDetailsViewModel.getSelectedCartItem()?.let { cartItem ->
            bindCartItem(cartItem)
            bindDiscounts(cartItem.discounts)
            bindPriceSummary(cartItem)
            if (cartItem.isQualifiedPromotionItem) {
                showSpecialOfferSummary()
            }
        }
    }

    private fun updateQuantityView() {
        val cartItem = cartDetailsViewModel.getSelectedCartItem()
        cartItem?.let {
            val quantity = it.quantity
            (binding.emptyState.view as QuantityView).setQuantity(quantity, false)
        }
    }

    private fun showRemoveVoucherDialog() {
        val message = getString(R.string.cart_dialog_message_remove_voucher_confirmation)
        val okay = getString(R.string.general_yes)
        val cancel = getString(R.string.general_no)
        // Only the confirm button sends RemoveVoucher, and the ViewModel answers through uiEvents,
        // which in turn triggers refreshSummary.
        showPopup(message = message,
            okayButtonText = okay,
            cancelButtonText = cancel,
            okayListener = object : CustomDialogFragment.OkayListener {
                override fun onOkayClicked(customDialogFragment: CustomDialogFragment) {
                    cartDetailsViewModel.handleAction(Action.RemoveVoucher)
                    // Dismissed after the action is sent, so the dialog closes whatever the
                    // removal's outcome.
                    customDialogFragment.dismiss()
                }
            }
        )
    }
    //endregion

}

/** Shows [value] as the text view's text; null leaves it empty. */
private fun TextView.bind(value: CharSequence?) {
    text = value
}

/** The text struck through, in [color] when one is given. */
private fun String.toStrikeThroughText(color: Int?): CharSequence = SpannableString(this).apply {
    // Both spans cover the whole string, from index 0 up to its length.
    setSpan(StrikethroughSpan(), 0, length, 0)
    color?.let { setSpan(android.text.style.ForegroundColorSpan(it), 0, length, 0) }
}
