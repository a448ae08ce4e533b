/*
 * Wraps BannerFullWidthShimmer in a composable lambda taking a Brush and applies that brush as the
 * modifier's background fill.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

internal val bannerSectionLambda: @Composable (Brush) -> Unit = { shimmerBrush: Brush ->
    BannerFullWidthShimmer(modifier = Modifier.background(shimmerBrush))
}
