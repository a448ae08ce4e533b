package com.ixritra.android.page.profile.globalshippingcredits

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexExpiryShimmer

/**
 * Draws ten shimmer rows inside the padding the caller supplies.
 */
val belnoMexExpiryLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
    BelnoMexExpiryShimmer(paddingValues = paddingValues, items = 10)
}
