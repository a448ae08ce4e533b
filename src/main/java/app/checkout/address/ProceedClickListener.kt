/*
 * Handles the proceed button: it confirms the fragment's chosen payment method with the checkout
 * view model and leaves the screen, or warns when none is chosen.
 */
package app.checkout.address

import android.view.View
import app.checkout.address.CheckoutContract.UserAction
import com.ixritra.android.R
import com.ixritra.android.shared.DebounceClickListener

class ProceedClickListener(private val paymentFragment: PaymentMethodFragment) : DebounceClickListener(0) {
    override fun onDebouncedClick(v: View) {
        val selectedPaymentMethodId = paymentFragment.selectedPaymentMethodId
        // The id is read at click time, so the latest row selection is the one confirmed.
        if (selectedPaymentMethodId != null) {
            paymentFragment.checkoutViewModel.dispatch(
                UserAction.SelectAndUsePaymentMethod(
                    selectedPaymentMethodId
                )
            )
            paymentFragment.activity?.onBackPressed()
        } else {
            paymentFragment.showPopup(
                paymentFragment.getString(R.string.general_oops),
                paymentFragment.getString(R.string.checkout_dialog_select_payment_method)
            )
        }
    }
}
