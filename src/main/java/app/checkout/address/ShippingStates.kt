package app.checkout.address

/** The delivery price is zero, so no shipping is charged. */
object FreeShippingState : CheckoutContract.ViewState()

/** Shipping is charged and no shipping credit was loaded. */
object ShippingWithoutCreditState : CheckoutContract.ViewState()

/** Shipping is charged and a shipping credit was loaded, which may pay for it. */
object ShippingWithCreditState : CheckoutContract.ViewState()
