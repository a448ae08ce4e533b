/*
 * A payload-free ViewState object that carries no error detail, only its type.
 */
package app.checkout.address

object CheckoutError : CheckoutContract.ViewState()
