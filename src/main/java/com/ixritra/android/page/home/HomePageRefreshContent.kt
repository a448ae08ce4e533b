/*
 * Composable lambda that renders a LottieRefreshIndicator, passing through the SwipeRefreshState
 * and the Dp trigger distance it receives.
 */
package com.ixritra.android.page.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.ixritra.android.widgets.compose.LottieRefreshIndicator

internal val homePageRefreshContent: @Composable (SwipeRefreshState, Dp) -> Unit =
    { state, refreshTriggerDistance ->
        LottieRefreshIndicator(
            state = state,
            triggerDistance = refreshTriggerDistance
        )
    }
