package com.ixritra.android.page.profile.globalshippingcredits

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexTransactionShimmer

/**
 * Draws ten transaction shimmer rows inside the caller's padding.
 */
val belnoMexTransactionsLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
    BelnoMexTransactionShimmer(paddingValues = paddingValues, items = 10)
}
