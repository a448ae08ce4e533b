/*
 * Shows the promotion qualifier banner for a state and sends AcceptQualifiedPromotion when the
 * qualifier is clicked.
 */
package com.ixritra.android.page.cart.cartlist

import androidx.compose.runtime.Composable
import app.cart.CartEvent
import app.cart.CartMessageState

@Composable
fun PromotionBannerContent(state: CartMessageState, fragment: CartFragment) {
    // The cast throws for any other state type. The click also requires the fragment's
    // cartViewModel to be initialised.
    val qualifier = (state as CartMessageState.UpdatePromotionQualifierBanner).qualifier
    PromotionQualifierBannerComposable(qualifier, onQualifierClicked = {
        fragment.cartViewModel.processCartViewAction(CartEvent.AcceptQualifiedPromotion)
    })
}
