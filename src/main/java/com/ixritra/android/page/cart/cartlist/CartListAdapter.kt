/*
 * Binds a list of cart items into inflated `CellCartBinding` rows and routes row actions (click,
 * select, edit, remove, quantity change) to a `CartItemClickListener`. `updateItems` replaces the
 * list, country and currency settings and then refreshes every row. `onBindViewHolder` reads that
 * shared state plus `inDeleteMode` to decide how each row looks. Most views are set on both
 * branches of each condition, so a recycled holder doesn't keep the previous item's state.
 * Selection for deletion is stored on each `CartItem` itself and is toggled either by the
 * selection icon or by the whole row.
 */
package com.ixritra.android.page.cart.cartlist

import accessibility.makeUnderlinedTextForAccessibility
import app.cart.callbacks.AttributeAdapter
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.CartItem
import app.databinding.CellCartBinding
import app.util2.loadImage
import app.support.setPriceText

/**
 * The initial list is only stored. `countryCode`, `currencyCode` and `currencyRateId` are passed
 * to every `setPriceText` call, so all rows share one currency setting.
 */
class CartListAdapter(
    cartItems: ArrayList<CartItem>,
    private var countryCode: String,
    private var currencyCode: String?,
    private var currencyRateId: Long,
    @JvmField val cellClickListener: CartItemClickListener
) : RecyclerView.Adapter<CartListAdapter.CartItemViewHolder>() {

    /**
     * Replaced as a whole by `updateItems`, and indexed by adapter position in `onBindViewHolder`.
     */
    @JvmField var cartItems: List<CartItem> = cartItems

    inner class CartItemViewHolder(val binding: CellCartBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Picks the filled or outlined icon from `isSelectedForDelete`. The selection icon's click
         * handler calls it right after toggling, so the icon changes without rebinding the row.
         */
        fun bindSelection(item: CartItem) {
            if (item.isSelectedForDelete) {
                binding.cartSelectionImageVIew.setImageResource(R.drawable.ic_selected)
            } else {
                binding.cartSelectionImageVIew.setImageResource(R.drawable.ic_circle_border_blue)
            }
        }
    }

    /**
     * Every callback receives the bound `CartItem`. `onQuantityChanged` also receives the position
     * captured when the row was last bound.
     */
    interface CartItemClickListener {
        fun onItemEdit(item: CartItem)
        fun onItemRemove(item: CartItem)
        fun onItemSelect(item: CartItem)
        fun onItemClick(item: CartItem)
        fun onQuantityChanged(item: CartItem, position: Int, quantity: Int, isTyped: Boolean)
    }

    /**
     * Read only while binding, so changing it takes effect for a row only after that row is
     * rebound. `updateItems` resets it to false.
     */
    @JvmField var inDeleteMode = false

    fun updateItems(
        items: List<CartItem>,
        countryCode: String,
        currencyCode: String?,
        currencyRateId: Long?
    ) {
        // `toMutableList` makes a new list, so later changes to the caller's list don't reach the
        // adapter.
        cartItems = items.toMutableList()
        this.countryCode = countryCode
        // A null `currencyCode` or `currencyRateId` keeps the previous value, whereas
        // `countryCode` is always replaced.
        currencyCode?.let { this.currencyCode = it }
        currencyRateId?.let { this.currencyRateId = it }
        inDeleteMode = false
        // Every row is refreshed because the new list can differ from the old one in any way.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cartItems.size

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        val item = cartItems[position]

        val freePrints = item.freePrints

        holder.binding.cartVoucherFreePrintsComposeView.apply {
            // Zero usage clears the compose content. A null freePrints or usage also clears the
            // content.
            (freePrints?.usage?.toInt() ?: 0).let { usage ->
                if (usage != 0) {
                    setContent {
                        RewardedPointsContent(rewardedPoints = usage)
                    }
                } else {
                    setContent { }
                }
            }
        }

        holder.binding.cartTitleTextView.text = item.cartProductDetail?.name

        val quantityView = holder.binding.cartQuantityView
        quantityView.setQuantity(item.quantity, false)

        val productDetail = item.cartProductDetail
        val productNameAndPageCount = productDetail?.getProductNameAndPageCount(
            holder.binding.root.resources
        )

        holder.binding.cartProjectTypeAndPagesTextView.text = productNameAndPageCount

        // `isNullOrEmpty` covers both a missing link anywhere in the upsell chain and an empty
        // description, so either hides the text view.
        val shouldHideUpsellTextView = item.cartItemUpsell?.upsell?.cartDescription.isNullOrEmpty()
        val upgradedFromPromotionTextView = holder.binding.cartUpgradedFromPromotionTextView
        if (!shouldHideUpsellTextView) {
            upgradedFromPromotionTextView.visibility = View.VISIBLE
            upgradedFromPromotionTextView.text =
                item.cartItemUpsell?.upsell?.cartDescription
        } else {
            upgradedFromPromotionTextView.visibility = View.GONE
        }

        // The inner `let` yields the configured RecyclerView only when an attribute list exists
        // and null otherwise. The result serves only as a flag for the check below.
        val attrAdapter = item.cartProductDetail.let {
            it?.getAttributeDisplayNameList()?.let { attributes ->
                val recyclerView = holder.binding.attributesRecyclerView
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = AttributeAdapter(attributes)
                // Suppresses layout passes and scrolling of the nested list, so it behaves as
                // static content inside the cell.
                recyclerView.suppressLayout(true)
                recyclerView.visibility = View.VISIBLE
                recyclerView
            }
        }

        attrAdapter ?: run {
            holder.binding.attributesRecyclerView.visibility = View.GONE
        }

        // The main price is the discounted subtotal. When discounts exist, the undiscounted
        // `subTotal` is also shown, struck through, in the discounts branch below.
        holder.binding.cartTotalPriceTextView.setPriceText(
            countryCode,
            item.subTotalWithDiscount,
            currencyCode,
            currencyRateId
        )

        // Decides which of the two click behaviours and which trailing icon this row gets.
        val imageVIewHasSelectionSign = inDeleteMode

        with(holder.binding) {
            if (imageVIewHasSelectionSign) {
                cartSelectionImageVIew.visibility = View.VISIBLE
                arrowImageView.visibility = View.GONE
                // Toggles the flag on the model, notifies the listener, then redraws only the
                // icon.
                cartSelectionImageVIew.setOnClickListener {
                    item.isSelectedForDelete = !item.isSelectedForDelete
                    cellClickListener.onItemSelect(item)
                    holder.bindSelection(item)
                }
                holder.bindSelection(item)
                // Toggles the same flag as the icon but redraws the whole row through
                // `notifyItemChanged`.
                cartItemLayout.setOnClickListener {
                    item.isSelectedForDelete = !item.isSelectedForDelete
                    cellClickListener.onItemSelect(item)
                    notifyItemChanged(position)
                }
                // Quantity editing is locked while items are being selected for deletion
                // The quantity view holds its increase button, field and reduce button in that order.
                quantityView.binding.run {
                    // `secondView` is the typed quantity field. The two buttons are also greyed
                    // out with a colour filter so they look disabled.
                    secondView.isEnabled = false

                    (firstView as ImageView).apply {
                        setColorFilter(
                            ContextCompat.getColor(quantityView.context, R.color.light_grey)
                        )
                        isEnabled = false
                    }

                    (thirdView as ImageView).apply {
                        setColorFilter(
                            ContextCompat.getColor(quantityView.context, R.color.light_grey)
                        )
                        isEnabled = false
                    }
                }
            } else {
                cartSelectionImageVIew.visibility = View.GONE
                arrowImageView.visibility = View.VISIBLE
                cartSelectionImageVIew.setOnClickListener(null)
                // The flag is cleared on the model itself, so rows start unselected the next time
                // delete mode is entered.
                item.isSelectedForDelete = false
                cartItemLayout.setOnClickListener {
                    cellClickListener.onItemClick(item)
                }
                // Re-enables the quantity view, which may have been disabled when this holder was
                // last bound in delete mode.
                quantityView.setViewEnabled(true)
            }
        }

        // Loads the image only when a thumbnail URL is present.
        item.cartProductDetail?.thumbnailUrl?.let {
            holder.binding.cartImageView.loadImage(it,
                bgColoring = 0.4f,
                showStroke = false
            )
        }

        val hasDiscounts = item.discounts.isNotEmpty()
        val cartVoucherLayout = holder.binding.cartVoucherCodeLayout
        val cartQualifiedItemTextView = holder.binding.qualifiedPromotionItemTextView
        val cartItemSubtotalTextView = holder.binding.cartItemSubtotalTextView
        if (hasDiscounts) {
            with(holder.binding) {
                cartItemSubtotalTextView.visibility = View.VISIBLE
                val priceColor = ContextCompat.getColor(
                    holder.binding.root.context,
                    R.color.tangerine
                )
                // Discounted rows show the price in tangerine. The else branch sets blue back so
                // recycled rows don't keep this colour.
                cartTotalPriceTextView.setTextColor(priceColor)
                cartItemSubtotalTextView.setPriceText(
                    countryCode,
                    item.subTotal,
                    currencyCode,
                    currencyRateId
                )
                cartItemSubtotalTextView.apply {
                    // `or` adds the strike-through flag while keeping the view's other paint
                    // flags.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }

            // Non-qualified items show the first discount's voucher code with Change and Remove
            // actions. Qualified promotion items show the special offer text instead and hide the
            // voucher layout.
            if (!item.isQualifiedPromotionItem) {
                cartVoucherLayout.visibility = View.VISIBLE
                cartQualifiedItemTextView.visibility = View.GONE
                val promotionApplied = holder.binding.root.context.getString(
                    R.string.cart_cell_voucher_code_applied,
                    item.discounts[0].voucherCode
                )
                holder.binding.cartItemVoucherCodeTextView.text = promotionApplied
                // Change goes to `onItemEdit` and Remove to `onItemRemove`, both with this row's
                // item.
                holder.binding.changeTextView.setOnClickListener {
                    cellClickListener.onItemEdit(item)
                }
                val hasChange = holder.binding.root.context.getString(R.string.cart_change)
                holder.binding.changeTextView.makeUnderlinedTextForAccessibility(hasChange)
                holder.binding.removeTextView.setOnClickListener {
                    cellClickListener.onItemRemove(item)
                }
                val isRemoveAdded = holder.binding.root.context.getString(R.string.cart_remove_underline)
                holder.binding.removeTextView.makeUnderlinedTextForAccessibility(isRemoveAdded)
            } else {
                cartVoucherLayout.visibility = View.GONE
                cartQualifiedItemTextView.visibility = View.VISIBLE
                val qualifiedPromotionItemText = holder.binding.root.context.getString(
                    R.string.cart_promotion_qualified_item_special_offer_text
                )
                cartQualifiedItemTextView.makeUnderlinedTextForAccessibility(qualifiedPromotionItemText)
            }
        } else {
            cartItemSubtotalTextView.visibility = View.GONE
            cartVoucherLayout.visibility = View.GONE
            cartQualifiedItemTextView.visibility = View.GONE
            val priceColor = ContextCompat.getColor(
                holder.binding.root.context,
                R.color.pb_blue
            )
            holder.binding.cartTotalPriceTextView.setTextColor(priceColor)
        }

        val hasFreeShippingTier = item.freeShippingTierEnabled
        val freeShippingTierLayout = holder.binding.cartFreeShippingTierLayout
        if (hasFreeShippingTier) {
            freeShippingTierLayout.visibility = View.VISIBLE
        } else {
            freeShippingTierLayout.visibility = View.GONE
        }

        // The separator appears only when the row shows both the voucher area and the free
        // shipping tier layout.
        val hasVouchersInFreeShippingTier = item.discounts.isNotEmpty() && item.freeShippingTierEnabled
        val cartVoucherSeparatorViewInFreeShippingTier = holder.binding.cartVoucherSeparatorView
        if (hasVouchersInFreeShippingTier) {
            cartVoucherSeparatorViewInFreeShippingTier.visibility = View.VISIBLE
        } else {
            cartVoucherSeparatorViewInFreeShippingTier.visibility = View.GONE
        }

        // Non-adjustable items hide the quantity view entirely.
        if (item.displayOptions.quantityAdjustable) {
            quantityView.visibility = View.VISIBLE
            val tag = item.projectId
            // The listener captures `item` and the position from this bind and ignores the middle
            // lambda argument.
            quantityView.minChangeListener = { quantity, _, isTyped ->
                cellClickListener.onQuantityChanged(item, position, quantity, isTyped)
            }
            // `callbackTag` is assigned only when `projectId` is non-null.
            tag?.let {
                quantityView.callbackTag = it
            }
        } else {
            quantityView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        // `attachToRoot` is false because RecyclerView adds item views to the parent itself.
        val binding = CellCartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CartItemViewHolder(binding)
    }
}
