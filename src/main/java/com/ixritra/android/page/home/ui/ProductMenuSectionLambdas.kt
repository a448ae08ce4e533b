/*
 * Wraps ProductMenuComponentShimmer in a composable lambda taking a Brush and applies that brush
 * as a background modifier.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

internal val productMenuSectionLambda: @Composable (Brush) -> Unit = { shimmerBrush: Brush ->
    ProductMenuComponentShimmer(modifier = Modifier.background(shimmerBrush))
}
