/*
 * On selection, sends DialogConfirmed to the cart view model first and only then closes the
 * dialog.
 */
package app.cart.callbacks

import cart.CartViewAction
import com.ixritra.android.page.cart.cartlist.CartFragment
import com.ixritra.android.shared.CustomDialogFragment

class ConfirmDialogListener(private val fragment: CartFragment): CustomDialogFragment.SelectionListener {
    override fun onSelected(dialog: CustomDialogFragment) {
        fragment.cartViewModel.processCartViewAction(CartViewAction.DialogConfirmed)
        dialog.dismiss()
    }
}
