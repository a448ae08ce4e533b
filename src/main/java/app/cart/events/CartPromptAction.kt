/*
 * Signals for a cart prompt: shown, accepted, cancelled, dismissed, or reset.
 */
package app.cart.events

sealed class CartPromptAction {

  object PromptDismissed: CartPromptAction()

  object PromptAccepted: CartPromptAction()

  object PromptCancelled: CartPromptAction()

  object PromptShown: CartPromptAction()

  object PromptReset : CartPromptAction()
}
