/*
 * Unpacks a free-shipping tier banner state into the four arguments of the fragment's banner
 * composable.
 */
package com.ixritra.android.page.cart.cartlist

import androidx.compose.runtime.Composable
import app.cart.CartMessageState

@Composable
fun FreeShippingBannerContent(state: CartMessageState, fragment: CartFragment) {
    // The cast throws for any other CartMessageState subtype.
    val stateVals = state as CartMessageState.UpdateFreeShippingTierBanner
    fragment.freeShippingTierBannerComposable(stateVals.descriptionString, stateVals.boldString, stateVals.fstProgressIndicator, stateVals.freeShippingTierInfoUrl)
}
