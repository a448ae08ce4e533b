/*
 * A ViewState that carries one PaymentMethod and, as a data class, compares by that value.
 */
package app.checkout.address

import com.ixritra.android.data.model.PaymentMethod

data class SetupSelectedPaymentMethod(val paymentMetod: PaymentMethod) :
    CheckoutContract.ViewState()
