/*
 * Supplies a composable placeholder for the transactions screen that pads a 480-high shimmer block
 * holding ten shimmering transaction rows.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixritra.android.widgets.compose.ShimmerLayout
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexTransactionShimmer

val belnoMexTransactionsLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
    Box(Modifier.padding(paddingValues)) {
        // Each transaction row is drawn with the brush ShimmerLayout passes into this lambda.
        ShimmerLayout(height = 480) { brush -> BelnoMexTransactionShimmer(brush = brush, count = 10) }
    }
}
