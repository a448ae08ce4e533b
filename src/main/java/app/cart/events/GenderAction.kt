/*
 * Saves a chosen gender state, or clears or resets it.
 */
package app.cart.events

sealed class GenderAction {
    data class SaveGender(val gender: GenderState): GenderAction()

    object ClearGender: GenderAction()

    object ResetGender: GenderAction()
}
