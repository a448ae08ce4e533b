/*
 * When okay is pressed, closes the dialog and then reports DialogDismissed to the cart view model.
 */
package app.cart.callbacks

import cart.CartViewAction
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.shared.CustomDialogFragment

class DismissDialogListener(private val fragment: CartFragment): CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        dialog.dismiss()
        fragment.cartViewModel.processCartViewAction(CartViewAction.DialogDismissed)
    }
}
