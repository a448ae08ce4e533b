/*
 * A ViewState singleton with no data, so emitting it twice gives the identical instance.
 */
package app.checkout.address

object ReloadCheckout : CheckoutContract.ViewState()
