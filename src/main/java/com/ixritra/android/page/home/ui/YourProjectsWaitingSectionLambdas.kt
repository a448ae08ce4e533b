/*
 * Exposes ProjectIsWaitingSectionShimmer as a composable lambda taking a Brush and forwards that
 * brush unchanged.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

internal val yourProjectsWaitingSectionLambda: @Composable (Brush) -> Unit = { shimmerBrush: Brush ->
    ProjectIsWaitingSectionShimmer(shimmerBrush)
}
