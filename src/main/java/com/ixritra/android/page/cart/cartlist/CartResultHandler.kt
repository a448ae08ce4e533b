/*
 * Acts as both the observer of the view model's CartMessageState stream and the callback for
 * activities launched from the cart, so it holds the fragment and works through its binding,
 * adapter and view model. Message states map onto the fragment's dialogs, snackbar, empty state
 * and the two Compose banners. Dialog buttons send CartEvent values back to the view model. The
 * empty-state and list-update branches set the same four views to opposite values.
 */
package com.ixritra.android.page.cart.cartlist

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import app.cart.CartEvent
import app.cart.CartMessageState
import com.ixritra.android.R
import com.ixritra.android.data.model.qualifier.QualifiedItem
import com.ixritra.android.page.cart.qualifier.QualifiedPromotionsSelectionActivity
import com.ixritra.android.shared.CustomDialogFragment

/**
 * Shows the cart's messages (progress and warning dialogs, errors, the empty state and the two
 * banners) as CartViewModel emits them, and reloads the cart when a screen launched from the cart
 * returns.
 */
class CartResultHandler(private val fragment: CartFragment) : Observer<CartMessageState>,
    ActivityResultCallback<ActivityResult> {

    /**
     * The item is read under the selection activity's EXTRA_QUALIFIED_ITEM key. A cancelled result
     * with no data has a null item and so reloads.
     */
    override fun onActivityResult(result: ActivityResult) {
        // A qualified promotion chosen on the selection page is applied; any other return reloads.
        val qualifiedItem = result.data?.getParcelableExtra<QualifiedItem>(QualifiedPromotionsSelectionActivity.EXTRA_QUALIFIED_ITEM)
        if (qualifiedItem != null) {
            fragment.cartViewModel.processCartViewAction(CartEvent.ProcessSelectedQualifiedPromotion(qualifiedItem))
        } else {
            fragment.cartViewModel.processCartViewAction(CartEvent.RefreshCart)
        }
    }

    override fun onChanged(value: CartMessageState) {
        // The binding is read on each change, so the fragment's binding must exist while this
        // observer is active.
        val binding = fragment.binding
        when (value) {
            is CartMessageState.ShowProgressDialog -> fragment.showAlert(message = value.message)
            CartMessageState.RemovingCartItems -> fragment.showAlert(message = fragment.getString(R.string.address_book_deleting_progress))
            CartMessageState.ShowLoading -> fragment.showAlert(message = fragment.getString(R.string.dialog_title_loading))
            CartMessageState.DismissProgressDialog -> fragment.dismissLoading()
            is CartMessageState.ShowErrorState -> fragment.showSnackbar(value.errorMessage ?: fragment.getString(R.string.general_error_general_message))
            is CartMessageState.ShowGenericErrorDialog -> warn(
                fragment.getString(R.string.general_oops),
                value.errorMessage ?: fragment.getString(R.string.dialog_something_went_wrong_please_try_again),
                null
            )
            is CartMessageState.ShowEmptyState -> {
                // For an empty cart, loading closes, the empty layout shows, the subtotal block
                // hides and checkout is disabled.
                fragment.dismissLoading()
                binding.emptyStateLayout.visibility = View.VISIBLE
                binding.subtotalContainer.visibility = View.GONE
                binding.subtotalDivider.visibility = View.GONE
                binding.checkoutButton.isEnabled = false
            }
            is CartMessageState.UpdateCartList -> {
                // This is the reverse of the empty state, plus the new subtotal text. A cart that
                // empties later needs ShowEmptyState to switch back.
                fragment.dismissLoading()
                binding.emptyStateLayout.visibility = View.GONE
                binding.subtotalContainer.visibility = View.VISIBLE
                binding.subtotalDivider.visibility = View.VISIBLE
                binding.checkoutButton.isEnabled = true
                binding.subtotalText.text = value.subTotalValuePrice
            }
            // Sent as a load starts, when the view model has left delete mode and hidden the bar's actions: the list
            // stays out of delete mode (else the menu, built meanwhile, took it up and showed Done/Delete)
            CartMessageState.EnterEditMode -> Unit
            is CartMessageState.ShowPromotionQualifierWarningDialog -> warn(
                fragment.getString(R.string.fts_cart_important_message_title),
                value.qualifierItemName,
                CartEvent.ConfirmPromotionQualifierWarning
            )
            is CartMessageState.ShowDeleteQualifierItemWarningDialog -> warn(
                fragment.getString(R.string.fts_cart_important_message_title),
                value.qualifierItemName,
                CartEvent.ConfirmRemoveItems
            )
            // Both delete warnings send ConfirmRemoveItems on OK, while the promotion-qualifier
            // warning sends ConfirmPromotionQualifierWarning; the cancel button only closes the
            // dialog.
            CartMessageState.ShowDeleteUpsellItemWarningDialog -> warn(
                fragment.getString(R.string.fts_cart_important_message_title),
                fragment.getString(R.string.cart_promotion_qualified_item_special_offer_text),
                CartEvent.ConfirmRemoveItems
            )
            is CartMessageState.ShowQualifiedPromotionItemUpdateQuantityWarningDialog -> fragment.showPopup(
                title = fragment.getString(R.string.fts_cart_important_message_title),
                message = fragment.getString(R.string.cart_promotion_qualified_item_special_offer_text),
                okayButtonText = fragment.getString(R.string.general_cancel),
                okayListener = object : CustomDialogFragment.OkayListener {
                    // The button labelled Cancel only dismisses the dialog and rebinds the row at
                    // that position from the adapter's data; nothing is sent to the view model.
                    override fun onOkayClicked(dialog: CustomDialogFragment) {
                        dialog.dismiss()
                        fragment.cartListAdapter.notifyItemChanged(value.position)
                    }
                },
                selectionListener = object : CustomDialogFragment.SelectionListener {
                    // The other button confirms: it sends the item with its new quantity and its
                    // position for the view model to apply.
                    override fun onSelected(dialog: CustomDialogFragment) {
                        dialog.dismiss()
                        fragment.cartViewModel.processCartViewAction(
                            CartEvent.ConfirmChangeQualifiedItemQuantity(value.cartItemWithUpdatedQuantity, value.position)
                        )
                    }
                }
            )
            is CartMessageState.UpdatePromotionQualifierBanner -> binding.promotionQualifierBannerComposeView.apply {
                visibility = View.VISIBLE
                // setContent is called again on each update, so the banner shows the latest
                // state's values.
                setContent { PromotionBannerContent(value, fragment) }
            }
            // Hiding only changes visibility; the composed content stays until the next update
            // replaces it.
            CartMessageState.HidePromotionQualifierBanner -> binding.promotionQualifierBannerComposeView.visibility = View.GONE
            is CartMessageState.UpdateFreeShippingTierBanner -> binding.freeShippingTierBannerComposeView.apply {
                visibility = View.VISIBLE
                setContent { FreeShippingBannerContent(value, fragment) }
            }
            CartMessageState.HideFreeShippingTierBanner -> binding.freeShippingTierBannerComposeView.visibility = View.GONE
        }
    }

    /** A warning with OK; when confirm is given, OK sends it and a cancel button closes the dialog. */
    private fun warn(title: String, message: String?, confirm: CartEvent?) {
        // OK dismisses the dialog before sending the event, so the dialog is gone before the view
        // model reacts.
        fragment.showPopup(
            title = title,
            message = message,
            okayButtonText = fragment.getString(R.string.general_ok),
            okayListener = object : CustomDialogFragment.OkayListener {
                override fun onOkayClicked(dialog: CustomDialogFragment) {
                    dialog.dismiss()
                    confirm?.let { fragment.cartViewModel.processCartViewAction(it) }
                }
            },
            cancelButtonVisible = confirm != null
        )
    }
}
