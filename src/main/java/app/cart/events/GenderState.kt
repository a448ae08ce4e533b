/*
 * Gender states: unspecified, pending, finalized with a gender string, or cleared.
 */
package app.cart.events

sealed class GenderState {
  object GenderUnspecified : GenderState()

  object GenderPending : GenderState()

  data class GenderFinalized(val gender: String) : GenderState()

  object GenderCleared : GenderState()
}
