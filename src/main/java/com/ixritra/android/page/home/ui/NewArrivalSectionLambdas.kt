/*
 * Exposes NewArrivalComponentShimmer as a composable lambda that passes its brush straight
 * through.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

internal val newArrivalSectionLambda: @Composable (Brush) -> Unit = { shimmerBrush: Brush ->
    NewArrivalComponentShimmer(shimmerBrush)
}
