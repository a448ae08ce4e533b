/*
 * User and screen events for the cart page. All of them carry no data except the global shipping
 * credits tap.
 */
package app.cart.events

import com.ixritra.android.data.model.GlobalBelnoMexSummary

sealed class CartEvent {
  object ScreenLoaded : CartEvent()

  object ContinueTapped : CartEvent()

  object BackPressed : CartEvent()

  object RemoveItemTapped : CartEvent()

  object CheckoutTapped: CartEvent()

  object ApplyCouponTapped : CartEvent()

  object RetryTapped : CartEvent()

  object ItemDeleted : CartEvent()

  object PromoApplied : CartEvent()

  object ErrorDismissed : CartEvent()

  object PaymentSelected : CartEvent()

  object PageRefreshed : CartEvent()

  object ShippingTapped : CartEvent()

  object AddressTapped : CartEvent()

  /**
   * The only event with a payload, holding the GlobalBelnoMexSummary the tap refers to.
   */
  data class ClickOnGlobalShippingCreditsButton(val globalBelnoMexSummary: GlobalBelnoMexSummary): CartEvent()
}
