package com.ixritra.android.page.cart.cartlist

import androidx.compose.runtime.Composable
import app.cart.CartState2

@Composable
fun FreeShippingBannerContent(state: CartState2, fragment: CartFragment) {
    // The cast throws unless the state is UpdateFreeShippingTierBanner, and the caller must
    // guarantee that.
    val stateVals = state as CartState2.UpdateFreeShippingTierBanner
    fragment.freeShippingTierBannerComposable(stateVals.descriptionString, stateVals.boldString, stateVals.fstProgressIndicator, stateVals.freeShippingTierInfoUrl)
}
