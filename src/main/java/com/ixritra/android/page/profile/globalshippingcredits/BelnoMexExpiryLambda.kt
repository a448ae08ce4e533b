/*
 * Supplies a composable placeholder for the expiry screen that pads a 480-high shimmer block
 * holding ten shimmering expiry rows.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixritra.android.widgets.compose.ShimmerLayout
import com.ixritra.android.page.profile.globalshippingcredits.ui.BelnoMexExpiryShimmer

val belnoMexExpiryLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
    Box(Modifier.padding(paddingValues)) {
        // Each row is drawn with the brush that ShimmerLayout hands to this lambda.
        ShimmerLayout(height = 480) { brush -> BelnoMexExpiryShimmer(brush = brush, shimmerRows = 10) }
    }
}
