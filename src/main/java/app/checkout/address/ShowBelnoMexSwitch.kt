/*
 * A ViewState holding a nullable remainingBelnoMex string, which its data-class equality compares.
 */
package app.checkout.address

data class ShowBelnoMexSwitch(val remainingBelnoMex: String?) :
    CheckoutContract.ViewState()
