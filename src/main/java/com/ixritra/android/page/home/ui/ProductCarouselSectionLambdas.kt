package com.ixritra.android.page.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.ixritra.android.widgets.compose.ShimmerLayout

/**
 * Wraps ProductCarouselShimmer in the (Brush) -> Unit form that ShimmerLayout's shape parameter
 * takes.
 */
internal val productCarouselSectionLambda: @Composable (Brush) -> Unit = { shimmerBrush: Brush ->
    ProductCarouselShimmer(shimmerBrush)
}

internal val productCarouselShimmerLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(Color.White)
    ) {
        // The shape must be a (Brush) -> Unit, which is why the section lambda above exists.
        ShimmerLayout(width = 196, shape = productCarouselSectionLambda)
    }
}

/**
 * Shows the loaded carousel with flashSale as its data; every callback is a no-op, so clicks and
 * the countdown's end do nothing.
 */
internal val productCarouselSectionContentLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(Color.White)
    ) {
        ProductCarouselList(
            productCarouselComponentData = flashSale,
            onItemClick = { _, _, _, _ -> },
            onViewMoreClick = { },
            onTimerEnd = {}
        )
    }
}
