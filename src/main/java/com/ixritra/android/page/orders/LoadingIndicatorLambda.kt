/*
 * Forwards a swipe-refresh state and a size to LottieRefreshIndicator, so the object can be called
 * like a composable function.
 */
package com.ixritra.android.page.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.ixritra.android.widgets.compose.LottieRefreshIndicator

object LoadingIndicatorLambda {
    @Composable
    operator fun invoke(state: SwipeRefreshState, size: Dp) {
        LottieRefreshIndicator(state, size)
    }
}
