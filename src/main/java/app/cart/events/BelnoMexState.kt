/*
 * Four display states for the BelnoMex section: subscriber credits text, a global summary,
 * loading, or hidden.
 */
package app.cart.events

import com.ixritra.android.data.model.GlobalBelnoMexSummary

sealed class BelnoMexState {
  data class ShowSubcriberBelnoMex(val shippingCredits: String): BelnoMexState()

  data class ShowGlobalBelnoMex(val data: GlobalBelnoMexSummary): BelnoMexState()

  object BelnoMexLoading: BelnoMexState()

  object HideBelnoMex: BelnoMexState()
}
